/*
 * One Robolectric test: AboutUsFragment is added to a bare activity while a studio server runs,
 * the title is polled until it exists, the server is stopped, and then the title text is checked.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.waitFor
import `in`.pellevia.app.skphotography.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** About us, opened before anything about the studio is kept: fetched with the contact details and shown. */
@RunWith(RobolectricTestRunner::class)
class AboutUsFragmentTest {

    @Test
    fun theStudiosAboutUsIsFetchedAndShown() {
        val server = startStudioServer(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AboutUsFragment()).commitNow()
        // Null until the row with the title is on screen, so the wait below ends when the fetched
        // content is shown.
        val title = { host.findViewById<TextView>(R.id.adapter_about_us_title_textView)?.text?.toString() }
        waitFor { title() != null }
        // Stopped once the title has arrived, before the check.
        server.stop()
        assertEquals("About SK Photography", title())
    }
}
