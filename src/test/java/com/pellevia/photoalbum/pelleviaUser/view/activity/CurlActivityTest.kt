/*
 * Drives CurlActivity over two openings of one album. In openFirst, the album is stored in
 * DbHelper without image URLs; CurlActivity fetches the URLs and starts CurlActivity again, then
 * finishes. In open, the viewer is built from that second intent; it downloads the images and
 * plays the album music. waitFor pumps the paused main looper while it polls, and player reads the
 * private mPlayer by reflection. Each test presses the fab buttons or the curl view and checks the
 * page index, the image names kept in PreferenceHelper, and the bitmaps. stop drains
 * DownloadManager's executor before the server goes down.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import app.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient
import com.pellevia.photoalbum.pelleviaUser.shownColour
import com.pellevia.photoalbum.pelleviaUser.startWorkManager
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import stubserver.StudioServer
import java.io.File
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** The wedding album of the stand-in server in the album viewer, as a guest who added it opens it. */
@RunWith(RobolectricTestRunner::class)
class CurlActivityTest {

    /**
     * Created per test instance; openFirst stores its baseUrl() under ApiClient.baseUrlKey so the
     * app's requests reach it.
     */
    private val server = StudioServer.start(0)
    private val context = RuntimeEnvironment.getApplication()
    private val dbHelper = DbHelper(context)

    init {
        // Runs in init, so WorkManager is ready before any test opens the album and its workers
        // queue downloads.
        startWorkManager()
    }

    @After
    fun stop() {
        // the downloads the update worker queued again end here, not in the next test (DbHelper's handles are shared)
        val downloads = DownloadManager::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(DownloadManager.getInstance()) as ThreadPoolExecutor
        // Both conditions are needed: activeCount alone can read 0 in the moment between one task
        // ending and the next being taken from the queue.
        waitFor { downloads.activeCount == 0 && downloads.queue.isEmpty() }
        server.stop()
        forgetWorkManager()
    }

    /**
     * Polls for up to 20 seconds of wall time. Each round sleeps 20 ms for background threads,
     * then advances the main looper 100 ms so posted callbacks run. The closing assertTrue fails
     * the test on timeout instead of returning quietly.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(done())
    }

    /**
     * Reads the two image names the viewer stores in preferences; a key not yet written yields the
     * given default.
     */
    private fun names() = listOf("imageNameFirst", "imageNameSecond").map { PreferenceHelper.getString(context, it, "") }

    /** The album stored as the app stores an added album, its images not yet known; opened as the album lists open it. */
    private fun openFirst(): CurlActivity {
        PreferenceHelper.put(context, ApiClient.baseUrlKey, server.baseUrl())
        // Gives the external files dir 1,000,000 blocks, 500,000 of them free and available, so
        // free-space checks pass.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 1_000_000, 500_000, 500_000)
        // Event 101 and album 201 are the ids the assertions below query, and the intent carries
        // the same ids.
        dbHelper.insertEvent(101, "Anna & Ravi Wedding", "Wedding", 1001, 1, "ev-anna-ravi", 4821, "anna-ravi-2023", "1", 0,
            "Studio", "Kochi", "Ernakulam", "", 0, 0, 0, 1)
        dbHelper.insertAlbum(201, 101, "Wedding album", 1101, 3, "wedding-theme.wav", 0, "Landscape", "12x36")
        val intent = Intent(context, CurlActivity::class.java).putExtra("album_id", 201).putExtra("album_name", "Wedding album")
            .putExtra("music", "wedding-theme.wav").putExtra("album_size", "12x36").putExtra("album_type", 3)
            .putExtra("updated_at", 0).putExtra("orientation", "Landscape").putExtra("eventsRandomId", "ev-anna-ravi")
            .putExtra("eventsPasscode", 4821).putExtra("eventsUrl", "anna-ravi-2023").putExtra("eventType", 1).putExtra("eventId", 101)
        val first = Robolectric.buildActivity(CurlActivity::class.java, intent).setup().get()
        // The first opening ends itself once it has fetched the URLs; callers read its next
        // started activity.
        waitFor { first.isFinishing }
        return first
    }

    /** Opened again with the image URLs known ([expired]: past their time, answered 403), its images downloaded and the album music playing. */
    private fun open(expired: Boolean = false): CurlActivity {
        // Every MediaPlayer source reports 60,000 ms with no preparation delay, so the album music
        // can prepare and play under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val again = shadowOf(openFirst()).nextStartedActivity
        // The rewrite runs between the two openings, so the viewer that downloads meets only the
        // rewritten URLs.
        if (expired) dbHelper.writableDatabase.execSQL("update album_images set original_url = replace(original_url, ?, ?)", arrayOf("expires=", "expires=1"))
        val viewer = Robolectric.buildActivity(CurlActivity::class.java, again).setup().get()
        // Ready only when every image of album 201 is stored as original and the music plays;
        // player can still be null before the activity creates it, hence the safe call.
        waitFor { dbHelper.areAllAlbumImagesOriginal(201) && player(viewer)?.isPlaying == true }
        return viewer
    }

    /**
     * mPlayer is private, so it is read by reflection; the result is null until the activity has
     * made a player.
     */
    private fun player(viewer: CurlActivity) =
        CurlActivity::class.java.getDeclaredField("mPlayer").apply { isAccessible = true }.get(viewer) as MediaPlayer?

    private fun click(viewer: CurlActivity, id: Int) {
        viewer.findViewById<View>(id).performClick()
        // Two seconds of main-looper time let the click's page turn and posted work finish before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun refreshesTheImageUrlsThroughAlbumsImageAndOpensAgain() {
        val first = openFirst()
        // the album's eight images came through albums/update, their download URLs through albums/image
        assertEquals(8, dbHelper.getAlbumImagesByListOrder(201).count)
        assertTrue(dbHelper.isTemporaryUrlAvailable(201))
        // The first opening starts CurlActivity again for the same album_id instead of showing
        // pages itself.
        val again = shadowOf(first).nextStartedActivity
        assertEquals(CurlActivity::class.java.name, again.component!!.className)
        assertEquals(201, again.getIntExtra("album_id", 0))
    }

    @Test
    fun renewsExpiredImageUrlsAndDownloadsEveryImage() {
        open(expired = true)
        // The string template "0$n" pads 1..8 to 01..08. Each stored file is the image name with
        // .png added again, and each must decrypt to the server's 640-pixel-wide picture.
        for (n in 1..8) assertEquals(640, EncryptAndDecryptFiles.decryptToBitmap(File(context.getExternalFilesDir(null), ".pellevia/anna-ravi-wedding-0$n.png.png"), context)!!.width)
    }

    @Test
    fun showsTheFirstPagesWithTheDownloadedBitmaps() {
        val viewer = open()
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.progressBar_constraint).visibility)
        assertEquals(0, viewer.curl.currentIndex)
        // the pages after the cover, with the server's 640x480 pictures rather than the placeholder
        assertEquals(listOf("anna-ravi-wedding-03.png.png", "anna-ravi-wedding-04.png.png"), names())
        // Image 02 is checked along with the stored pair, since it is the picture the first page
        // compares against below.
        for (name in names() + "anna-ravi-wedding-02.png.png") {
            val page = viewer.getBitmapListener(name)
            assertEquals(listOf(640, 480), listOf(page.width, page.height))
        }
        // the first page shows its picture without a turn
        assertEquals(viewer.getBitmapListener("anna-ravi-wedding-02.png.png").getPixel(0, 0), viewer.curl.shownColour())
    }

    @Test
    fun turnsToTheNextAndThePreviousPage() {
        val viewer = open()
        // fab3 turns forward. After two presses the stored pair moves on to 05 and 06, though the
        // first press left it unchanged. fab4 then goes from index 2 back to 1.
        click(viewer, R.id.fab3)
        assertEquals(1, viewer.curl.currentIndex)
        assertEquals(listOf("anna-ravi-wedding-03.png.png", "anna-ravi-wedding-04.png.png"), names())
        click(viewer, R.id.fab3)
        assertEquals(listOf("anna-ravi-wedding-05.png.png", "anna-ravi-wedding-06.png.png"), names())
        click(viewer, R.id.fab4)
        assertEquals(1, viewer.curl.currentIndex)
        // From index 1, stepping back one page and jumping to the first page both give 0, so this
        // check cannot tell the two apart.
        click(viewer, R.id.fab2)
        assertEquals(0, viewer.curl.currentIndex)
    }

    @Test
    fun playsAndStopsTheAlbumMusic() {
        val viewer = open()
        // The music file named in the album row lands in the same hidden folder as the images,
        // without the extra .png.
        assertTrue(java.io.File(context.getExternalFilesDir(null), ".pellevia/wedding-theme.wav").exists())
        // fab5 toggles the same mPlayer: the first press stops playback, the second starts it
        // again.
        click(viewer, R.id.fab5)
        assertEquals(false, player(viewer)!!.isPlaying)
        click(viewer, R.id.fab5)
        assertEquals(true, player(viewer)!!.isPlaying)
    }

    @Test
    fun showsTheThumbnailStripAndJumpsToATappedPage() {
        val viewer = open()
        click(viewer, R.id.fab1)
        val strip = viewer.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        assertEquals(View.VISIBLE, strip.visibility)
        // Adapter position 2 lands on currentIndex 2, so strip positions and page indexes line up.
        assertEquals(4, strip.adapter!!.itemCount)
        strip.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, viewer.curl.currentIndex)
    }

    @Test
    fun opensThePageZoomed() {
        val viewer = open()
        click(viewer, R.id.fab3)
        viewer.curl.performClick()
        // The zoom opens only after the curl view's pre-draw listeners run, so they are dispatched
        // by hand and idle then runs what they posted.
        viewer.curl.viewTreeObserver.dispatchOnPreDraw()
        shadowOf(Looper.getMainLooper()).idle()
        // ZoomImageDialogFragment is looked up by the tag "image"; the cast fails the test if
        // another fragment holds it.
        val zoom = viewer.supportFragmentManager.findFragmentByTag("image") as ZoomImageDialogFragment
        val page = zoom.requireView().findViewById<TouchImageView>(R.id.zoomableImageView).drawable
        // the two pictures of the page side by side
        assertEquals(listOf(1280, 480), listOf(page.intrinsicWidth, page.intrinsicHeight))
    }
}
