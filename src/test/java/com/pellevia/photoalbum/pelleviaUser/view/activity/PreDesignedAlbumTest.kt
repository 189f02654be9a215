/*
 * Robolectric tests that drive the pre-designed album screens against a studio server started for
 * each test: the album list syncs, the album screen shows select, wait and reject counts, and each
 * count's card opens a list that is sorted by swipes. Setup registers storage stats, a WorkManager
 * delegate and the Picasso provider, then logs in. Teardown stops the server and resets
 * WorkManager and the database singleton. Helpers open the album, open a list by its card and
 * swipe the list's first photo through its ItemTouchHelper's own callback. albumOnServer reads the
 * album back from the server so the tests can check the statuses that were sent.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.ViewIds
import app.album.predesigned.adapter.PredesignedSelectAdapter
import com.google.gson.Gson
import com.squareup.picasso.PicassoProvider
import com.pellevia.photoalbum.pelleviaUser.logIn
import com.pellevia.photoalbum.pelleviaUser.post
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.waitFor
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.Album
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PreAlbumResult
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.PDImageInZoomViewDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SelectedAlbumFragment
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The pre-designed album of Anna (stubs/studio-data.json: album 202, ten photos), as she sorts it. */
@RunWith(RobolectricTestRunner::class)
class PreDesignedAlbumTest {

    /**
     * The Robolectric application; the server is started as each test instance is built, and JUnit
     * builds one instance per test, so each test has its own server.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val server = startStudioServer(context)
    /**
     * Empty until openSession logs in; albumOnServer sends it so the server answers for the
     * logged-in user.
     */
    private var token = ""

    @Before
    fun openSession() {
        // a device with room for the album
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 1_000_000, 1_000_000, 1_000_000)
        // WorkManager as the application starts it, for this test's application
        val configuration = Configuration.Builder().build()
        // setDelegate makes this instance the one WorkManager hands out, so work the screens
        // enqueue runs on a manager built for this application; stop sets the delegate back to
        // null.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        // Picasso as the manifest's provider starts it: the list's binding needs Picasso.get()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Logged in last, once storage, WorkManager and Picasso are in place, so the token belongs
        // to this test's server.
        token = server.logIn(context)
    }

    @After
    fun stop() {
        server.stop()
        WorkManagerImpl.setDelegate(null)
        // The database is closed before its singleton field is cleared: "instance" is set to null
        // by reflection so the closed database is not held into the next test.
        PelleviaDB.getInstance(context).close()
        PelleviaDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Builds and sets up the activity that from last started; nextStartedActivity takes that
     * intent off the queue, so each started screen can be built only once this way.
     */
    private inline fun <reified T : Activity> next(from: Activity): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity).setup()

    /** The album list, synced from the server, with its one album opened. */
    private fun openAlbum(beforeOpening: () -> Unit = {}): Pair<ActivityController<PreDesignedAlbumShowActivity>, ActivityController<PreDesignedAlbumActivity>> {
        // The list screen syncs from the server; waiting for exactly one row means the album has
        // arrived and bound before its row is clicked.
        val albums = Robolectric.buildActivity(PreDesignedAlbumShowActivity::class.java).setup()
        val list = albums.get().findViewById<RecyclerView>(R.id.activity_pre_designed_album_show_recyclerView)
        waitFor { list.childCount == 1 }
        // Runs between the sync and the click, so a test can change the server after the list
        // shows the album but before the album screen loads it.
        beforeOpening()
        list.getChildAt(0).performClick()
        return albums to next(albums.get())
    }

    /** The album opened, once the server's update of it is in. */
    private fun openUpdatedAlbum() = openAlbum().second.also { album -> waitFor { album.get().isAbleToDownload != null } }

    /**
     * The three counts in the order select, wait, reject, as text; for ten fresh photos this reads
     * 0, 10, 0.
     */
    private fun ActivityController<PreDesignedAlbumActivity>.counts() = listOf(
        R.id.activity_pre_designed_album_total_select_images_count, R.id.activity_pre_designed_album_total_wait_images_count,
        R.id.activity_pre_designed_album_total_reject_images_count).map { get().findViewById<TextView>(it).text.toString() }

    /**
     * Clicking a card starts EditPredesignedAlbums; the list is returned once it has bound at
     * least one row, which does not mean all rows are in.
     */
    private fun openList(album: ActivityController<PreDesignedAlbumActivity>, card: Int): RecyclerView {
        album.get().findViewById<View>(card).performClick()
        val list = next<EditPredesignedAlbums>(album.get()).get().findViewById<RecyclerView>(ViewIds.fragment_selected_album_recyclerView)
        waitFor { list.childCount > 0 }
        return list
    }

    /**
     * Null when position 0 has no bound view holder, as when the list is empty; swipeFirst relies
     * on that to end its wait after the last photo leaves.
     */
    private fun firstPhoto(list: RecyclerView) = (list.findViewHolderForAdapterPosition(0) as PredesignedSelectAdapter.ItemViewHolder?)?.item

    /** The list's swipe in that direction, as its ItemTouchHelper holds it, done on the list's first photo. */
    private fun swipeFirst(list: RecyclerView, direction: Int) {
        // ItemTouchHelper attaches itself as an item decoration, so the helpers are found there;
        // the private mCallback is read by reflection, and single picks the one whose default
        // swipe direction equals direction, throwing if none or more than one matches.
        val callback = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>()
            .map { ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(it) as ItemTouchHelper.SimpleCallback }
            .single { ItemTouchHelper.SimpleCallback::class.java.getDeclaredField("mDefaultSwipeDirs").apply { isAccessible = true }.get(it) == direction }
        // The first photo's id before the swipe; !! fails the test if the list has no bound first
        // row.
        val photo = firstPhoto(list)!!.id
        // Calls the callback's onSwiped directly instead of dragging, so the code under test gets
        // the same call a finished swipe ends in.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, direction)
        // The swipe counts as done once another photo, or none, sits first, that is, once the
        // swiped photo has left this list.
        waitFor { firstPhoto(list)?.id != photo }
    }

    /** Anna's pre-designed album as the server keeps it. */
    private fun albumOnServer(): Album =
        Gson().fromJson(server.post("albums/pre-designed", token, "updated_at=0"), PreAlbumResult::class.java).data.albums.single()

    /**
     * Maps each photo id to its status in the server's order; as the counts and swipes below show,
     * 0 is waiting, 1 selected and 2 rejected.
     */
    private fun Album.choices() = album_images.associate { it.id to it.selected_or_not }

    @Test
    fun anAlbumFromTheServerListsItsPhotos() {
        val album = openUpdatedAlbum()
        // All ten photos start waiting.
        assertEquals(listOf("0", "10", "0"), album.counts())
        val list = openList(album, R.id.waited_album_cardView)
        // openList only waits for a first row, so the full ten are waited for here.
        waitFor { list.adapter!!.itemCount == 10 }
        assertEquals(10, list.adapter!!.itemCount)
        // the help button shows the list's swipe tutorial over it
        val screen = list.rootView as ViewGroup
        // Counts the GuideView overlays on the root, so the one the help button adds is told apart
        // from any already there.
        fun guides() = (0 until screen.childCount).count { screen.getChildAt(it) is GuideView }
        val shown = guides()
        screen.findViewById<View>(ViewIds.activity_edit_predesigned_album_help_imageView).performClick()
        assertEquals(shown + 1, guides())
        // The new guide is the root's last child, and its title is the left-swipe text.
        assertEquals(context.getString(R.string.swipe_left_reject), (screen.getChildAt(screen.childCount - 1) as GuideView).title)
    }

    @Test
    fun swipesMovePhotosAndLeavingSendsTheirStatuses() {
        val album = openUpdatedAlbum()
        val waiting = openList(album, R.id.waited_album_cardView)
        // Trace, with photos named p0 to p9 by list position: left on p0 and p1 rejects them,
        // right on p2 and p3 selects them; this gives wait 6, select 2, reject 2.
        for (direction in listOf(ItemTouchHelper.LEFT, ItemTouchHelper.LEFT, ItemTouchHelper.RIGHT, ItemTouchHelper.RIGHT)) swipeFirst(waiting, direction)
        // In the rejected list a swipe right sends p0 back to waiting: wait 7, reject 1.
        swipeFirst(openList(album, R.id.rejected_album_cardView), ItemTouchHelper.RIGHT)
        // the selected list: a swipe left rejects a photo, a swipe right sends it back to wait
        val selected = openList(album, R.id.selected_album_cardView)
        // In the selected list p2 is rejected, then p3 goes back to waiting, which leaves the list
        // empty: select 0, wait 8, reject 2.
        swipeFirst(selected, ItemTouchHelper.LEFT)
        swipeFirst(selected, ItemTouchHelper.RIGHT)
        assertEquals(View.VISIBLE, selected.rootView.findViewById<View>(ViewIds.fragment_selected_album_no_images_textview).visibility)
        // The album screen is paused and resumed before its counts are read, so they reflect the
        // swipes made in the list screens.
        album.pause().resume()
        assertEquals(listOf("0", "8", "2"), album.counts())

        // Leaving the album screen is what sends the statuses to the server.
        album.get().onBackPressed()
        // Polls the server until photo 1203 shows rejected; the full list then has only the second
        // and third photos rejected, because p0 went back to waiting.
        waitFor { albumOnServer().choices()[1203] == 2 }
        assertEquals(listOf(0, 2, 2, 0, 0, 0, 0, 0, 0, 0), albumOnServer().choices().values.toList())
    }

    @Test
    fun confirmingSendsTheSelectionAndTheAlbumGoesToDesign() {
        val album = openUpdatedAlbum()
        val waiting = openList(album, R.id.waited_album_cardView)
        // The first three swipes select and the next seven reject, each on whatever photo is
        // first, giving 3 selected, 0 waiting and 7 rejected.
        repeat(10) { swipeFirst(waiting, if (it < 3) ItemTouchHelper.RIGHT else ItemTouchHelper.LEFT) }
        album.pause().resume()
        assertEquals(listOf("3", "0", "7"), album.counts())

        // With no photo waiting, confirm asks in an AlertDialog, which is accepted with its
        // positive button.
        album.get().findViewById<View>(R.id.activity_predesigned_album_confirm_submit_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Status 1 on the server means the album went to design; the statuses follow list order,
        // three selected and then seven rejected.
        waitFor { albumOnServer().status == 1 }
        assertEquals(1, albumOnServer().status)
        assertEquals(listOf(1, 1, 1, 2, 2, 2, 2, 2, 2, 2), albumOnServer().choices().values.toList())
        // the album's row is updated after the server's answer arrives
        waitFor { PelleviaDB.getInstance(context).pelleviaDao().findAlbumById(202).status == 1 }
        assertEquals(1, PelleviaDB.getInstance(context).pelleviaDao().findAlbumById(202).status)
    }

    @Test
    fun aConfirmWithPhotosStillWaitingIsRefused() {
        val album = openUpdatedAlbum()
        // All ten photos still wait, so the click shows a toast and no dialog.
        album.get().findViewById<View>(R.id.activity_predesigned_album_confirm_submit_button).performClick()
        assertEquals(context.getString(R.string.note_text_in_predesign_album), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)
        // Nothing was sent: the server still has status 0.
        assertEquals(0, albumOnServer().status)
    }

    @Test
    fun onePhotoOpensZoomed() {
        val album = openUpdatedAlbum()
        openList(album, R.id.waited_album_cardView)
        // online again: the list asks for its photos' URLs and keeps the photos on the device
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Waits for the first photo's file in .pellevia under the app's external files directory.
        waitFor { File(context.getExternalFilesDir(null), ".pellevia/anna-ravi-prewedding-01.png.png").exists() }

        // The list is opened again so it binds from the photos now on the device, and the first
        // row's image is waited for.
        val list = openList(album, R.id.waited_album_cardView)
        waitFor { (list.findViewHolderForAdapterPosition(0) as PredesignedSelectAdapter.ItemViewHolder).isImageLoaded }
        val photo = list.getChildAt(0)
        // The centre of the first row, in the list's coordinates, because the events are sent to
        // the list.
        val (x, y) = photo.left + photo.width / 2f to photo.top + photo.height / 2f
        val time = SystemClock.uptimeMillis()
        // Two taps 100 ms apart, each lifted 10 ms after it went down, form the double tap on the
        // photo.
        for (down in listOf(time, time + 100)) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, x, y, 0))
        }
        // The zoom dialog is shown with the tag "image" on the fragment manager that holds the
        // list's fragment, so it is looked for there.
        val fragments = FragmentManager.findFragment<SelectedAlbumFragment>(list).parentFragmentManager
        waitFor { fragments.findFragmentByTag("image") != null }
        val zoomed = (fragments.findFragmentByTag("image") as PDImageInZoomViewDialogFragment).view1!!
        // A drawable on the zoomable view means the kept photo was loaded into it.
        assertNotNull(zoomed.findViewById<ImageView>(R.id.zoomableImageView).drawable)
    }

    @Test
    fun anAlbumDeletedOnTheServerIsRemoved() {
        // The album is deleted on the server after the list shows it but before it is opened.
        val (albums, album) = openAlbum { server.deleteAlbum(202) }
        // The album screen finishes itself once it learns the album is gone.
        waitFor { album.get().isFinishing }
        // Once the list screen resumes, it is expected to show its error text, and the local row
        // for 202 must be gone.
        albums.pause().resume()
        assertEquals(View.VISIBLE, albums.get().findViewById<View>(R.id.activity_pre_designed_album_show_error_textView).visibility)
        assertNull(PelleviaDB.getInstance(context).pelleviaDao().findAlbumById(202))
    }
}
