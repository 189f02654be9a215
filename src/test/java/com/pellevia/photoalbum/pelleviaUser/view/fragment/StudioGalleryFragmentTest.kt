package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.addEvent
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.awaitAnswer
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.post
import com.pellevia.photoalbum.pelleviaUser.startAppProcess
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.ViewUserAlbumActivity
import com.pellevia.photoalbum.pelleviaUser.waitFor
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The studio gallery (the user's albums screen, first tab) lists the studio's albums and opens one per tap. */
@RunWith(RobolectricTestRunner::class)
class StudioGalleryFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = startStudioServer(app)

    init {
        startAppProcess()
    }

    @After
    fun stop() {
        server.stop()
        forgetWorkManager()
    }

    @Test
    fun theStudiosAlbumsAreListedEachReturnToTheGalleryAllowsAnotherTapAndTheGalleryOpensAgain() {
        // the studio's showcase event added by its link and synced as its event screen syncs it
        val dbHelper = DbHelper(app)
        addEvent(app, "SK24", dbHelper)
        EventInsertHelper.instance.syncAlbumsAndVideos(server.post("pellevia-events/update", "", "event_id=102&last_updated_at=0"),
            dbHelper, File(app.getExternalFilesDir(null), app.getString(R.string.main_folder_name)), app)

        PreferenceHelper.putBoolean(app, "isUserLogin", true)
        val screen = Robolectric.buildActivity(ViewUserAlbumActivity::class.java).setup()
        val host = screen.get()
        // the album's cover comes first, through DownloadImagesActivity
        val cover = awaitAnswer { shadowOf(host).nextStartedActivityForResult }
        assertEquals(DownloadImagesActivity::class.java.name, cover.intent.component!!.className)
        val downloader = Robolectric.buildActivity(DownloadImagesActivity::class.java, cover.intent).setup().get()
        waitFor { downloader.isFinishing }
        shadowOf(host).receiveResult(cover.intent, shadowOf(downloader).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()

        val list = host.findViewById<RecyclerView>(R.id.activity_studio_gallery_albums_recyclerView)
            .apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        assertEquals(1, list.adapter!!.itemCount)
        val card = list.getChildAt(0)
        assertEquals("Portfolio 2024", card.findViewById<TextView>(R.id.adapter_view_albums_fragment_album_name_textView).text.toString())
        // showing the album cards keeps the user signed in
        assertTrue(PreferenceHelper.getBoolean(app, "isUserLogin", false))

        // a second tap while the first album opens starts nothing more; back in the gallery, a tap opens again
        shadowOf(host).clearNextStartedActivities()
        card.performClick()
        card.performClick()
        assertEquals(203, shadowOf(host).nextStartedActivity.getIntExtra("album_id", 0))
        assertNull(shadowOf(host).nextStartedActivity)
        screen.pause().resume()
        card.performClick()
        assertEquals(CurlActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        // opened again once fetched, the gallery is shown from the database and then refreshed by the albums' update
        val again = Robolectric.buildActivity(ViewUserAlbumActivity::class.java).setup().get()
        val shown = again.findViewById<RecyclerView>(R.id.activity_studio_gallery_albums_recyclerView)
        val shownFirst = shown.adapter
        waitFor { shown.adapter !== shownFirst }
        shown.apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        assertEquals(1, shown.adapter!!.itemCount)
        assertEquals("Portfolio 2024", shown.getChildAt(0).findViewById<TextView>(R.id.adapter_view_albums_fragment_album_name_textView).text.toString())
    }
}
