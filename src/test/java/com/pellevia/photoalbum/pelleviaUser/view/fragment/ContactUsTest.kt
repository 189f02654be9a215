/*
 * Drives MainActivity under Robolectric to the contact screen a guest reaches from the drawer,
 * then checks the three lists that screen fills and the intent each kind of row starts. Setup
 * starts the studio server and then the app process. Teardown stops the server and forgets
 * WorkManager so that nothing carries over into the next test. The single test opens the screen,
 * waits for the rows, counts each list, then taps one row per list and reads the activity that the
 * tap started.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.allow
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.startAppProcess
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.waitFor
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StudioServer

/** The contact screen as a new user opens it from the drawer, against the stand-in studio server. */
@RunWith(RobolectricTestRunner::class)
class ContactUsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in startServer before each test and stopped in stopServer; a test that ran without
     * setup would throw on this lateinit.
     */
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = startStudioServer(app)
        startAppProcess()
    }

    @After
    fun stopServer() {
        // JUnit runs @After even when the test fails, so the server is stopped either way.
        server.stop()
        forgetWorkManager()
    }

    @Test
    fun aNewUserSeesTheStudiosNumbersAddressesAndLinksAndEachTapLeavesThroughItsIntent() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onItemSelected(8) // a guest's "Contact us"
        // The fragment change is posted to the paused main looper; idling it runs the change, so
        // the lookup below finds the fragment.
        shadowOf(Looper.getMainLooper()).idle()
        // single() throws unless exactly one ContactUsFragment is attached, so a missing or
        // duplicated screen fails here.
        val screen = main.supportFragmentManager.fragments.filterIsInstance<ContactUsFragment>().single().requireView()
        val phones = screen.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_phoneNumber_recyclerView)
        val emails = screen.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_emailAddress_recyclerView)
        val links = screen.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView)
        // The link list gets its rows only after the studio's data arrives, so the counts are read
        // once its first row exists.
        waitFor { links.findViewHolderForAdapterPosition(0) != null }
        // the studio's two numbers, its e-mail address, and the two profiles that have a link
        assertEquals(listOf(2, 1, 2), listOf(phones, emails, links).map { it.adapter!!.itemCount })

        // Clicks the row at position, grants the named permission through allow if one is given,
        // then pops the next activity main started. A tap that starts nothing returns null into
        // the Intent result and throws.
        fun tap(list: RecyclerView, position: Int, allowing: String? = null): Intent {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            allowing?.let { main.allow(it) }
            return shadowOf(main).nextStartedActivity
        }
        // the number is called once the user allows the call the tap asks for
        tap(phones, 1, Manifest.permission.CALL_PHONE).let { assertEquals(Intent.ACTION_CALL to "tel:+919846000002", it.action to it.dataString) }
        // Comparing an action-and-data pair checks both values in one assertion; the e-mail row
        // needs no permission.
        tap(emails, 0).let { assertEquals(Intent.ACTION_SENDTO to "mailto:studio@sk-photography.example", it.action to it.dataString) }
        tap(links, 1).let { assertEquals(Intent.ACTION_VIEW to "http://instagram.example/skphotography", it.action to it.dataString) }
    }
}
