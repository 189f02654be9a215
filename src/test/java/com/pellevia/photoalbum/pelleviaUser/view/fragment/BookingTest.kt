/*
 * Robolectric tests of booking a shoot, as a guest and as a logged-in user, against a studio
 * server started for each test. The guest case hosts BookMeBeforeLoginFragment in a bare activity
 * and follows it to the code screen. The logged-in case gets a session through post, opens
 * EventsBookAndBookListActivity and watches its list fragment grow. chooseDate, used by both,
 * waits for the kinds of event to load and then sets a date in the DatePickerDialog.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.waitFor
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventsBookAndBookListActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StudioServer
import java.net.URL

/** Booking a shoot as a guest and as a logged-in user, against the stand-in studio server. */
@RunWith(RobolectricTestRunner::class)
class BookingTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = startStudioServer(app)
    }

    @After
    fun stopServer() = server.stop()

    /** Waits for the kinds of event from the server, then picks the date of the shoot in its picker. */
    private fun chooseDate(form: View) {
        // Four spinner entries mean the kinds of event have come from the server.
        waitFor { form.findViewById<Spinner>(R.id.activity_new_event_types_spinner).count == 4 }
        form.findViewById<View>(R.id.activity_new_event_start_date_textView).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months start at 0, so 4 is May, and the field later reads 2030-05-17.
        picker.updateDate(2030, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles so the chosen date is on the form before the method returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aGuestBooksAShootWithKindDateNameAndPhoneAndIsTakenToTheCodeScreenButNotWithoutADate() {
        DbHelper(app).insertCountryCode(1, "Select your country", "", "")
        DbHelper(app).insertCountryCode(108, "India", "+91", "IN")
        // a device build is always signed: the app hash goes with the code request
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b"))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = BookMeBeforeLoginFragment()
        // commitNow makes the form exist for requireView below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val form = fragment.requireView()
        waitFor { form.findViewById<Spinner>(R.id.activity_new_event_types_spinner).count == 4 }
        // Picks the kind at spinner position 2; for it, the fragment's event_id is later 3.
        form.findViewById<Spinner>(R.id.activity_new_event_types_spinner).setSelection(2)
        form.findViewById<EditText>(R.id.activity_new_event_types_name_editText).setText("Ravi Kumar")
        form.findViewById<EditText>(R.id.activity_new_event_types_phone_number_editText).setText("9123456781")

        form.findViewById<View>(R.id.book_me_fragment_submit_button).performClick()
        // Without a date the submit is refused with a toast, and no screen starts.
        assertEquals(app.getString(R.string.fill_this_field_date), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(host).nextStartedActivity)

        chooseDate(form)
        assertEquals("2030-05-17", form.findViewById<TextView>(R.id.activity_new_event_start_date_textView).text.toString())
        form.findViewById<View>(R.id.book_me_fragment_submit_button).performClick()
        var otp: Intent? = null
        // The started intent is kept as soon as it appears, because nextStartedActivity takes it
        // off the queue.
        waitFor { shadowOf(host).nextStartedActivity?.also { otp = it } != null }
        assertEquals(OtpCheckActivity1::class.java.name, otp!!.component!!.className)
        assertEquals("+919123456781", otp!!.getStringExtra("mobile_number"))
        assertEquals(3, fragment.event_id)
        // The server issued a six-digit code for the typed number.
        assertEquals(6, server.lastCode("9123456781").length)
    }

    @Test
    fun aLoggedInUserBooksAShootAndSeesBothHisBookingsListed() {
        // Logs in through the server's code calls, then stores the access token and login flag
        // that the screens read.
        post("login-with-otp", "mobile_number=9876543210")
        val session = post("verify-otp", "mobile_number=9876543210&otp=" + server.lastCode("9876543210"))
        PreferenceHelper.putString(app, "access_token", Regex("\"access_token\":\"([0-9a-f]+)\"").find(session)!!.groupValues[1])
        PreferenceHelper.putBoolean(app, "isUserLogin", true)

        val bookings = Robolectric.buildActivity(EventsBookAndBookListActivity::class.java).setup().get()
        // Idles so the view pager's fragments are added before they are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val list = bookings.supportFragmentManager.fragments.filterIsInstance<EventsBookedListFragment>().single()
        // One booking is already listed before this one is made.
        waitFor { list.listAdapter?.count == 1 }
        val form = bookings.supportFragmentManager.fragments.filterIsInstance<BookMeFragment>().single().requireView()
        chooseDate(form)
        form.findViewById<View>(R.id.book_me_fragment_submit_button).performClick()

        // After the new booking the list holds two, and the pager shows page 1.
        waitFor { list.listAdapter?.count == 2 }
        assertEquals(1, bookings.viewPager.currentItem)
        val names = (0..1).map { (list.listAdapter!!.getItem(it) as Map<*, *>)["name"] }
        assertEquals(listOf("Baby shoot", "Wedding"), names)
    }

    /**
     * Setting doOutput makes the URL connection send a POST; getInputStream throws on an error
     * reply, so a failing call fails the test.
     */
    private fun post(path: String, form: String): String = URL(server.baseUrl() + path).openConnection().run {
        doOutput = true
        getOutputStream().use { it.write(form.toByteArray()) }
        getInputStream().bufferedReader().readText()
    }
}
