package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import `in`.pellevia.app.skphotography.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The older album viewer: a stored album opened offline, its pages turned, the album shared. */
@RunWith(RobolectricTestRunner::class)
class CurlActivity1Test {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storedAlbumOpensTurnsItsPagesAndIsShared() {
        val dbHelper = DbHelper(context)
        dbHelper.insertEvent(7, "Asha and Ravi", "Wedding", 210, 1, "EV7", 4321, "e/EV7", "ST1", 1700000000,
            "Lens Studio", "Kochi", "Ernakulam", "logo.png", 0, 3, 0, 1)
        dbHelper.insertEvent(8, "Guests only", "Party", 0, 1, "EV8", 1111, "e/EV8", "ST1", 1700000000,
            "Lens Studio", "Kochi", "Ernakulam", "logo.png", 1, 3, 0, 1)
        dbHelper.insertAlbum(21, 7, "Wedding day", 211, 2, "", 1700000000, "Portrait", "300x200")
        val folder = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name)).apply { mkdirs() }
        for (page in 1..6) {
            dbHelper.insertAlbumImage(210 + page, 21, "p$page", "p$page", ".png", 1, 1, page)
            File(folder, "p$page.png").outputStream().use {
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(page * 40, 0, 0)) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }

        val activity = Robolectric.buildActivity(CurlActivity1::class.java,
            Intent(context, CurlActivity1::class.java).putExtra("album_id", 21)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val curl = activity.findViewById<CurlView>(R.id.curl_view)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar_constraint).visibility)
        assertEquals(4, curl.pageProvider.pageCount)
        // the first image is shown last: the pages are p2 p3 | p4 p5 | p6 p1
        assertEquals(0, curl.currentIndex)
        assertEquals("p2.png", PreferenceHelper.getString(context, "imageNameFirst", ""))

        activity.findViewById<View>(R.id.fab).performClick()
        for (turn in 1..2) {
            activity.findViewById<View>(R.id.fab3).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        assertEquals(2, curl.currentIndex)
        assertEquals("p4.png", PreferenceHelper.getString(context, "imageNameFirst", ""))
        assertEquals("p5.png", PreferenceHelper.getString(context, "imageNameSecond", ""))
        activity.findViewById<View>(R.id.fab4).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, curl.currentIndex)

        activity.shareAlbum("EV7", "4321")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.endsWith("EV7/4321"))

        activity.shareAlbum("EV8", "1111")
        assertEquals(UserLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(context.getString(R.string.kindly_login_to_share_album), ShadowToast.getTextOfLatestToast())
    }
}
