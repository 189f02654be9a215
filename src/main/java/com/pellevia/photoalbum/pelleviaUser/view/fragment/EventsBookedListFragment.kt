package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.SimpleAdapter
import androidx.fragment.app.ListFragment
import app.database.DbHelper
import `in`.pellevia.app.skphotography.R

/**
 * The second tab of EventsBookAndBookListActivity: the user's booked shoots as the activity stores
 * them (pellevia-events/show into DbHelper's booked events), each with its date and times.
 */
class EventsBookedListFragment : ListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyText(getString(R.string.no_bookings))
        showBookedEvents()
    }

    /** Lists the stored bookings; the activity calls it again when it has stored new ones. */
    fun showBookedEvents() {
        if (view == null) return
        val rows = ArrayList<Map<String, String>>()
        DbHelper(requireContext()).bookedEvents.use { cursor ->
            while (cursor.moveToNext()) {
                val date = cursor.getString(1)
                val time = listOf(cursor.getString(2), cursor.getString(3)).filter { !it.isNullOrEmpty() }.joinToString(" - ")
                rows.add(mapOf("name" to cursor.getString(0), "when" to if (time.isEmpty()) date else "$date  $time"))
            }
        }
        listAdapter = SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2,
            arrayOf("name", "when"), intArrayOf(android.R.id.text1, android.R.id.text2))
    }
}
