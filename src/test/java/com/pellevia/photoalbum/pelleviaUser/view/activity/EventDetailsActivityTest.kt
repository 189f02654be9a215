/*
 * Adds two events through the server, hosts EventsShowFragment in a bare FragmentActivity, and
 * plays out each download round trip by hand. Whenever a screen starts DownloadImagesActivity for
 * a result, finish runs that activity and hands its result code back to the screen that asked.
 * openFirstEvent taps the first row and builds EventDetailsActivity from the started intent. It
 * then lays that activity's window out at 1080x1920 so the tab fragments' lists have rows. rows
 * forces measure and layout on a RecyclerView and returns the children it then holds.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import com.google.android.material.tabs.TabLayout
import com.pellevia.photoalbum.pelleviaUser.addEvent
import com.pellevia.photoalbum.pelleviaUser.awaitAnswer
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.startWorkManager
import com.pellevia.photoalbum.pelleviaUser.waitFor
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import stubserver.StudioServer
import java.io.File
import java.text.SimpleDateFormat

/** A new user's events: the list of the two added from the server, one opened with its tabs, shared, deleted. */
@RunWith(RobolectricTestRunner::class)
class EventDetailsActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set in start, which JUnit runs before each test.
     */
    private lateinit var server: StudioServer
    private lateinit var list: EventsShowFragment
    private lateinit var host: FragmentActivity

    @Before
    fun start() {
        server = startStudioServer(context)
        // The files dir gets 100000 blocks, all free and available, so downloads pass free-space
        // checks.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 100000, 100000)
        startWorkManager()
        val dbHelper = DbHelper(context)
        addEvent(context, "AR23", dbHelper)
        addEvent(context, "SK24", dbHelper)
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        list = EventsShowFragment()
        // commitNow adds the fragment synchronously, so it has already asked for its covers when
        // the next line reads them.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        // the covers come first, through DownloadImagesActivity
        val covers = shadowOf(host).nextStartedActivityForResult
        // page_status 3 is the covers download.
        assertEquals(3, covers.intent.getIntExtra("page_status", 0))
        finish(covers)
    }

    @After
    fun stop() {
        server.stop()
        forgetWorkManager()
    }

    /**
     * measure(0, 0) passes unspecified specs, and layout then gives the list 1000x3000 pixels.
     * Only laid-out children are returned, so a row that did not fit inside 3000 pixels would be
     * missing from the result.
     */
    private fun rows(view: View, id: Int): List<View> = view.findViewById<RecyclerView>(id)
        .apply { measure(0, 0); layout(0, 0, 1000, 3000) }.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun titles(view: View) =
        rows(view, R.id.fragment_event_items_recyclerView).map { it.findViewById<TextView>(R.id.adapter_event_item_title_textView).text.toString() }

    /** Runs the download screen an activity asked for and hands its answer back. */
    private fun finish(download: ShadowActivity.IntentForResult, to: android.app.Activity = host) {
        // The downloader is built from the very intent the screen asked with.
        val downloader = Robolectric.buildActivity(DownloadImagesActivity::class.java, download.intent).setup().get()
        waitFor { downloader.isFinishing }
        // The result goes back with no data Intent, only the downloader's result code, as
        // onActivityResult receives it.
        shadowOf(to).receiveResult(download.intent, shadowOf(downloader).resultCode, null)
        // idle runs the work the asking screen posts on receiving the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the first event of the list; its images come through DownloadImagesActivity, whose answer goes back. */
    private fun openFirstEvent(): EventDetailsActivity {
        rows(list.requireView(), R.id.fragment_event_items_recyclerView)[0].performClick()
        val activity = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The lookup yields null unless the next activity started for a result is
        // DownloadImagesActivity. The answer then goes to EventDetailsActivity, not to host.
        finish(awaitAnswer { shadowOf(activity).nextStartedActivityForResult?.takeIf {
            it.intent.component!!.className == DownloadImagesActivity::class.java.name } }, activity)
        // Exact 1080x1920 specs give the tab fragments' views a real size before the tests read
        // their rows.
        activity.window.decorView.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        return activity
    }

    @Test
    fun theListShowsTheEventsAddedFromTheServerAndOpensOne() {
        assertEquals(listOf("Anna & Ravi Wedding", "Studio showcase"), titles(list.requireView()))
        // the downloaded covers, not the placeholder
        assertEquals(listOf(0, 0), rows(list.requireView(), R.id.fragment_event_items_recyclerView)
            .map { shadowOf(it.findViewById<ImageView>(R.id.adapter_event_item_cover_imageView).drawable).createdFromResId.coerceAtLeast(0) })
        rows(list.requireView(), R.id.fragment_event_items_recyclerView)[0].performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(101, opened.getIntExtra("eventId", 0))
    }

    @Test
    fun anOpenedEventShowsItsInvitationScheduleAlbumsAndVideosAndIsShared() {
        val activity = openFirstEvent()
        assertEquals("Anna & Ravi Wedding", activity.findViewById<TextView>(R.id.activity_event_toolbar_title).text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.activity_events_tabLayout)
        assertEquals(listOf("Home", "Albums", "Videos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val home = activity.adapter!!.homeFragment.requireView()
        assertEquals("Wedding invitation", home.findViewById<TextView>(R.id.adapter_view_event_fragment_album_name_textView).text.toString())
        assertTrue(home.findViewById<ImageView>(R.id.adapter_view_event_fragment_cover_imageView1).drawable is BitmapDrawable)
        // The home tab's schedule rows need the layout openFirstEvent forced on the window.
        val schedule = rows(home, R.id.fragment_event_name_recyclerView)
        assertEquals(listOf("Wedding ceremony", "Reception"),
            schedule.map { it.findViewById<TextView>(R.id.adapter_duration_details_duration_name_textView).text.toString() })
        val place = schedule[0].findViewById<TextView>(R.id.adapter_duration_details_addresses_textView).text.toString()
        assertTrue(place.contains("St. Mary's Church Road"))
        // The time texts begin with a space, as the adapter writes them.
        assertEquals(listOf(" 10:00 AM to 12:30 PM", " 6:00 PM to 10:00 PM"),
            schedule.map { it.findViewById<TextView>(R.id.adapter_duration_details_startTime_textView).text.toString() })
        // a tap on its date adds the entry to the calendar
        schedule[0].findViewById<View>(R.id.event_time_date).performClick()
        val calendar = shadowOf(activity).nextStartedActivity
        // The expected time is parsed in the default time zone, and the end minus the begin is
        // 9,000,000 ms, 2.5 hours, the 10:00 AM to 12:30 PM span shown above.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2023-11-12 10:00")!!.time, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(9_000_000, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals("Anna & Ravi Wedding", calendar.getStringExtra(CalendarContract.Events.TITLE))
        // The calendar location is the same address text the schedule row shows.
        assertEquals(place, calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION))

        // Each tab's fragment is read through the adapter after its page is made current.
        activity.events_viewPager!!.currentItem = 1
        assertEquals(listOf("Wedding album"), titles(activity.adapter!!.albumFragment.requireView()))
        activity.events_viewPager!!.currentItem = 2
        assertEquals(listOf("Wedding highlights"), titles(activity.adapter!!.videoFragment.requireView()))

        activity.findViewById<View>(R.id.activity_event_share_icon).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text ends with the event's URL and passcode joined by a slash.
        assertTrue(text, text.endsWith("anna-ravi-2023/4821"))
    }

    @Test
    fun aDeletedEventLeavesTheListAndItsFiles() {
        val activity = openFirstEvent()
        val folder = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name))
        val invitation = File(folder, "anna-ravi-invite-01.png.png")
        // The invitation file exists only because openFirstEvent ran its download.
        assertTrue(invitation.exists())

        activity.findViewById<View>(R.id.activity_event_delete_icon).performClick()
        // The delete button sits in the dialog the delete icon opens; the deletion happens only
        // when it is pressed.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.app_event_delete_dialogbox_delete_Button).performClick()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // frag "2" is the extra with which MainActivity opens EventsShowFragment.
        assertEquals("2", main.getStringExtra("frag"))
        assertTrue(activity.isFinishing)
        assertFalse(invitation.exists())

        // onResume is called by hand because host never paused; the list then shows only the
        // remaining event.
        list.onResume()
        assertEquals(listOf("Studio showcase"), titles(list.requireView()))
    }
}
