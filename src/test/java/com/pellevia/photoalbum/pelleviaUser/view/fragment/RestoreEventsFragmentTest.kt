/*
 * Builds two events in DbHelper through EventInsertHelper and deletes one as the event screen
 * does. It then hosts RestoreEventsFragment in a bare AppCompatActivity, ticks the single listed
 * row and presses restore. The test checks that both events are active again, that both covers are
 * queued for download, and that the list shows its empty state. No server is involved; every step
 * reads or writes the local database.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import `in`.pellevia.app.skphotography.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A deleted event is listed in the restore screen, ticked and restored to the events list. */
@RunWith(RobolectricTestRunner::class)
class RestoreEventsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Event JSON whose cover image id is id * 10 and whose file is c plus the id, so event 7 gets
     * cover 70 named c7.jpg.
     */
    private fun event(id: Int, name: String) = """{"id":$id,"name":"$name","event_category_name":"Wedding","last_updated_at":0,
        "login_required":1,"visibility_count":3,"photo_selection_status":0,"cover_image":[{"id":${id * 10},"image":"c$id.jpg","name":"c"}],
        "studio":{"id":1,"name":"Lens Studio","description":"","random_url":"ls","studio_random_id":"ST1"},
        "url_protection":{"passcode":4321,"pellevia_event_random_id":"EV$id","url":"e$id"}}"""

    /**
     * Reads column 1 of each row until moveToNext returns false, and use closes the cursor
     * afterwards.
     */
    private fun activeEvents(dbHelper: DbHelper) = dbHelper.activeEventsWithDetails.use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getString(1) else null }.toList()
    }

    @Test
    fun aDeletedEventIsTickedAndRestored() {
        val dbHelper = DbHelper(app)
        EventInsertHelper.insertEventDetails(event(7, "Asha and Ravi"), 1, 0, dbHelper, app)
        EventInsertHelper.insertEventDetails(event(8, "Naming day"), 1, 0, dbHelper, app)
        // deleted as the event screen deletes it, its downloaded cover's file too
        dbHelper.updateAlbumImageOriginal(1, "c7.jpg")
        dbHelper.updateEventDeleteStatus(7, 1)
        dbHelper.updatePredesignedDeletedStatus(7, 1)
        // Only the event that was not deleted is active before the screen opens.
        assertEquals(listOf("Naming day"), activeEvents(dbHelper))

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, RestoreEventsFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.restore_listrecylerView)
        // Without measure and layout the RecyclerView has no child views, and getChildAt(0) would
        // return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        host.findViewById<View>(R.id.restore_button).performClick()
        // Runs the callbacks posted by the restore, so the database and adapter are up to date
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // Sorted so the check does not depend on the order in which the cursor returns rows.
        assertEquals(listOf("Asha and Ravi", "Naming day"), activeEvents(dbHelper).sorted())
        // the events list downloads both covers
        assertEquals(2, dbHelper.nonOriginalType1And3Images.count)
        assertEquals(0, list.adapter!!.itemCount)
        // The restored event leaves the list, so the no-data layout is shown.
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.restore_list_no_data_availble_layout).visibility)
    }
}
