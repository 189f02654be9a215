/*
 * Hosts GalleryFragment in a bare AppCompatActivity, polls until its list shows the wanted rows,
 * then checks those rows, the cover file, database rows and the album viewer. JUnit builds a new
 * instance for each test, so each test gets its own server from the field initializer. After each
 * test the server is stopped, and PelleviaDB's singleton is closed and cleared so the next test's
 * getInstance builds a fresh database. Both polling helpers sleep on the test thread so that
 * background work moves on. Between sleeps they advance the main looper, which lets posted
 * callbacks run.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.shownColour
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration
import java.util.concurrent.Executor

/** The home gallery as a new user finds it: the studio's gallery from the server, kept up to date, its albums opened. */
@RunWith(RobolectricTestRunner::class)
class GalleryFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Started while the instance is built, so it already runs when any test body begins.
     */
    private val server = startStudioServer(context)

    @After
    fun stop() {
        server.stop()
        // the next test starts with an empty database
        PelleviaDB.getInstance(context).close()
        // The static field is nulled through reflection. Without this, getInstance would go on
        // returning the database closed just above.
        PelleviaDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Set by openGallery; tests that touch list must open the gallery first.
     */
    private lateinit var list: RecyclerView

    /**
     * Polls for at most 10 seconds of wall time. Each round sleeps 20 ms and then advances the
     * looper by 50 ms. On timeout it returns without failing, so callers assert afterwards.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Opens the gallery as the drawer does and waits until [done] holds for its list. */
    private fun openGallery(done: (List<String>) -> Boolean): List<String> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its RecyclerView can be found on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, GalleryFragment()).commitNow()
        list = activity.findViewById(R.id.fragment_gallery_recyclerView)
        val end = System.currentTimeMillis() + 10_000
        var rows = emptyList<String>()
        // rows starts empty, so done is first asked about an empty list. A condition true for an
        // empty list returns before any layout.
        while (!done(rows) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Robolectric does not lay views out by itself. Each round measures and lays out at
            // 1000 by 2000 so that new adapter rows become child views.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            // Only children that have been laid out are read, so rows holds the names that fit in
            // the 2000 pixel height.
            rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.adapter_gallery_name_textView).text.toString() }
        }
        return rows
    }

    /**
     * Tests wait for this file to exist as the sign that the cover download has finished.
     */
    private val cover = File(context.getExternalFilesDir(null), ".pellevia/showcase-01.png.png")

    @Test
    fun galleryListsTheServersAlbumsAndVideos() {
        val rows = openGallery { it.size == 3 && cover.exists() }
        assertEquals(listOf("Portfolio", "Portfolio 2024", "Studio reel"), rows)
        // the album's cover is downloaded for the list
        assertTrue(cover.exists())
    }

    @Test
    fun albumTheServerDeletedDisappears() {
        openGallery { it.size == 3 && cover.exists() }
        // The second openGallery below must pick up this deletion from the server, since the first
        // screen stays as it was.
        server.deleteAlbum(203)

        val rows = openGallery { it.size == 2 }
        assertEquals(listOf("Portfolio", "Studio reel"), rows)
        assertEquals(0, PelleviaDB.getInstance(context).pelleviaDao().getAlbumsByEventId(102).size)
        // The deleted album's cover file is removed along with its database rows.
        assertFalse(cover.exists())
    }

    @Test
    fun aVideoNoAppCanPlayDoesNotCrash() {
        openGallery { it.size == 3 && cover.exists() }
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. Clicking the third row therefore only passes if the app handles
        // that exception.
        shadowOf(context).checkActivities(true)
        list.getChildAt(2).performClick()
        assertFalse((list.context as AppCompatActivity).isFinishing)
    }

    @Test
    fun albumOpensOnItsPagesWhichTurn() {
        // Reports free space for the files directory to code that asks StatFs. MediaPlayer is
        // given a 1000 ms duration with no preparation delay. WorkManager runs work inline on the
        // thread that enqueues it.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executor { it.run() }).build())
        openGallery { it.size == 3 }
        list.getChildAt(1).performClick()
        // The intent from the second row is replayed into a GalleryCurlActivity built directly,
        // since Robolectric does not launch activities itself.
        val opened = shadowOf(list.context as AppCompatActivity).nextStartedActivity
        val viewer = Robolectric.buildActivity(GalleryCurlActivity::class.java, opened).setup().get()

        // the album's six images come from the server, two to a page
        waitFor { PelleviaDB.getInstance(context).pelleviaDao().getDownloadedImages(203).size == 6 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val curl = viewer.findViewById<CurlView>(R.id.curl_view)
        // Six images at two to a page give 6 / 2 = 3 pages.
        assertEquals(3, curl.pageProvider.pageCount)
        assertEquals(640, viewer.getBitmapListener("showcase-01.png.png").width)
        // the first page shows its picture without a turn
        val picture = viewer.getBitmapListener("showcase-02.png.png").getPixel(0, 0)
        waitFor { curl.shownColour() == picture }
        assertEquals(picture, curl.shownColour())
        assertEquals(0, curl.currentIndex)
        viewer.findViewById<View>(R.id.fab3).performClick()
        // Two seconds of looper time let the page turn finish before the index is read. fab3 moves
        // forward one page and fab4 moves back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, curl.currentIndex)
        viewer.findViewById<View>(R.id.fab4).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, curl.currentIndex)
    }
}
