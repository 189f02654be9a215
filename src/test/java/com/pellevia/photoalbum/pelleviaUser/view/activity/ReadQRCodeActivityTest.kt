/*
 * Robolectric tests of adding albums and events by QR code against a studio server started for
 * each test. scan builds the scanner activity, feeds the text's bytes to its ZBarScannerView
 * preview callback and idles the main looper so the result is handled; the scanner then either
 * starts MainActivity or finishes. addAlbumScreen then hosts AddAlbumFragment, which acts on the
 * scanned link. The tests read the outcome from the DbHelper database and from toasts.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AddAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.waitFor
import `in`.pellevia.app.skphotography.R
import me.dm7.barcodescanner.zbar.ZBarScannerView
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
import org.robolectric.shadows.ShadowToast

/** Adding an album by its QR code: the scanner keeps the link, the add-album screen adds it. */
@RunWith(RobolectricTestRunner::class)
class ReadQRCodeActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = startStudioServer(context)
    /**
     * A DbHelper on the same application, used to read what the add-album screen stored.
     */
    private val dbHelper = DbHelper(context)

    @After
    fun stop() = server.stop()

    /** The camera reads [text]: the frame reaches the screen as the scanner hands a code on. */
    private fun scan(text: String): ReadQRCodeActivity {
        // The scanner view is the content's first child; onPreviewFrame gets the text's bytes with
        // no camera.
        val scanner = Robolectric.buildActivity(ReadQRCodeActivity::class.java).setup().get()
        (scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ZBarScannerView)
            .onPreviewFrame(text.toByteArray(), null)
        // Idles the main looper so anything the scanner posted after the frame runs before the
        // result is checked.
        shadowOf(Looper.getMainLooper()).idle()
        return scanner
    }

    /** MainActivity's "frag" "1": the add-album screen. */
    private fun addAlbumScreen() {
        // A bare FragmentActivity hosts the fragment; commitNow makes its views and start-up run
        // before the call returns.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, AddAlbumFragment()).commitNow()
    }

    @Test
    fun aScannedAlbumCodeAddsThatAlbum() {
        // An album link starts MainActivity with "frag" set to "1".
        val main = shadowOf(scan("https://albums.example/album/anna-ravi-album/7310")).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("1", main.getStringExtra("frag"))
        addAlbumScreen()
        // Waits for the fragment to store the album's event; album 201 then has 8 non-original
        // images.
        waitFor { dbHelper.hasEvents() }
        assertEquals(8, dbHelper.getNonOriginalImagesByAlbum(201).count)
        // and its event, which lists the album once updated
        assertEquals(1, dbHelper.getEventType(101))
        // The kept link under "eventUrlFromSplash" is empty once it has been handled.
        assertEquals("", PreferenceHelper.getString(context, "eventUrlFromSplash", ""))

        // an event's short link adds the event
        scan("https://albums.example/e/SK24")
        addAlbumScreen()
        // The event link makes a second active event, and event 102 gets type 1 as 101 did.
        waitFor { dbHelper.activeEventsWithDetails.count == 2 }
        assertEquals(1, dbHelper.getEventType(102))
    }

    @Test
    fun aScannedTextThatIsNoAlbumLinkIsRefused() {
        // Plain text is no link: no screen starts, and the scanner finishes and shows
        // wrong_qr_code.
        val scanner = scan("hello")
        assertNull(shadowOf(scanner).nextStartedActivity)
        assertTrue(scanner.isFinishing)
        assertEquals(context.getString(R.string.wrong_qr_code), ShadowToast.getTextOfLatestToast())
        // Clears the shown toasts so the wait below ends only on a toast that comes after this
        // point.
        ShadowToast.reset()

        // a link the studio does not know
        scan("https://albums.example/album/anna-ravi-album/0000")
        // The refusal is waited for after the add-album screen opens: the same wrong_qr_code toast
        // appears, and no images are stored for album 201.
        addAlbumScreen()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.wrong_qr_code), ShadowToast.getTextOfLatestToast())
        assertEquals(0, dbHelper.getNonOriginalImagesByAlbum(201).count)
    }
}
