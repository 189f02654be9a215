/*
 * Shows the kinds of event cached in the local table at once, then asks the server for kinds
 * changed since the stored timestamp and rebuilds the spinner when they arrive. Picking a date
 * fills the date field. The submit button sends the chosen kind's id and that date. Responses come
 * back through the ApiResponseListener methods, told apart by request code: 1 for the kinds, 2 for
 * the booking. A booking that succeeds moves the user to the bookings list. Failures only show a
 * message when the body is a RegisterResult.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ViewIds
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsTypesData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi.EventTypes as EventTypesForUI
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventsBookAndBookListActivity
import `in`.pellevia.app.skphotography.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The booking form of a logged-in user (the drawer's "Book me", and the first tab of
 * EventsBookAndBookListActivity): the kind of event and the date. The kinds come from the
 * event_type table, refreshed from event-types (request code 1). With the session's token the
 * booking (pellevia-events/book/store, request code 2) is confirmed at once; then the user's
 * bookings are shown, in the list tab beside the form or else in EventsBookAndBookListActivity.
 */
class BookMeFragment : Fragment(), ApiResponseListener {

    /**
     * The inflated layout, set first in onCreateView; showEventTypes and book look up their views
     * in it, so neither may run before that.
     */
    private var viewFile: View? = null
    private var dbHelper: DbHelper? = null
    /**
     * Kept in the same order as the names given to the spinner, so a spinner position is also an
     * index into this list.
     */
    private val eventTypes = ArrayList<EventTypesForUI>()
    /**
     * Stays empty until a date is picked, which book checks before sending.
     */
    private var date = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFile = inflater.inflate(R.layout.fragment_book_me, container, false)
        dbHelper = DbHelper(requireContext())
        // Filled from the local table before the request, so kinds stored earlier show even while
        // the server call is running or if it fails.
        showEventTypes()
        val updatedAt = dbHelper!!.eventTypeUpdatedAt
        val params = hashMapOf(AppConstants.EventIdKey.lastUpdatedAtKey() to updatedAt)
        // The final argument is true only when the stored timestamp is "0".
        ApiRequestHelper(requireContext()).request("event-types", params, EventsTypesData::class.java, this, 1,
            getString(R.string.loading), updatedAt == "0")

        val dateView = viewFile!!.findViewById<TextView>(ViewIds.activity_new_event_start_date_textView)
        dateView.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker opens on today's date. Its month is zero-based, like Calendar's, so it
            // can be set back unchanged.
            DatePickerDialog(requireContext(), R.style.DialogTheme, { _, year, month, day ->
                calendar.set(year, month, day)
                // Locale.US keeps the digits and the pattern the same whatever the device's
                // language is.
                date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
                dateView.text = date
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        viewFile!!.findViewById<View>(ViewIds.book_me_fragment_submit_button).setOnClickListener { book() }
        return viewFile
    }

    private fun showEventTypes() {
        eventTypes.clear()
        // use closes the cursor even if reading throws. Column 0 is read as the id and column 1 as
        // the name.
        dbHelper!!.eventTypes.use { cursor ->
            while (cursor.moveToNext()) eventTypes.add(EventTypesForUI(cursor.getInt(0), cursor.getString(1)))
        }
        viewFile!!.findViewById<Spinner>(ViewIds.activity_new_event_types_spinner).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, eventTypes.map { it.name })
    }

    private fun book() {
        if (date.isEmpty()) {
            ToastUtils.showError(requireContext(), getString(R.string.fill_this_field_date))
            return
        }
        val position = viewFile!!.findViewById<Spinner>(ViewIds.activity_new_event_types_spinner).selectedItemPosition
        val params = HashMap<String, String>()
        // With nothing selected the position is -1, and getOrNull then yields null, so "0" is sent
        // as the category instead of throwing.
        params["category_id"] = (eventTypes.getOrNull(position)?.id ?: 0).toString()
        params["date"] = date
        ApiRequestHelper(requireContext()).request("pellevia-events/book/store", params, RegisterResult::class.java,
            this, 2, getString(R.string.loading))
    }

    /**
     * Request code 1 is the kinds of event; any other code is treated as the booking.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        if (requestCode == 1) {
            val data = response as EventsTypesData
            // Every kind is stored with the response's last_updated_at, which the next
            // onCreateView sends back as the timestamp.
            data.data.event_types.forEach { dbHelper!!.insertEventType(it.id, it.name, data.last_updated_at) }
            // The response can arrive after the fragment is detached, when requireContext inside
            // showEventTypes would throw.
            if (isAdded) showEventTypes()
            return
        }
        ToastUtils.showSuccess(requireContext(), (response as RegisterResult).success_message)
        val host = activity
        if (host is EventsBookAndBookListActivity) {
            host.checkForUpdates()
            // Page 1 of the host's pager is the bookings list. checkForUpdates is called first so
            // the list can be refreshed.
            host.viewPager.currentItem = 1
        } else {
            startActivity(Intent(requireContext(), EventsBookAndBookListActivity::class.java))
        }
    }

    /**
     * Only a RegisterResult body carries a message to show; any other failure is silent.
     */
    override fun onFailure(requestCode: Int, response: Any) {
        (response as? RegisterResult)?.let { ToastUtils.showError(requireContext(), it.error_message) }
    }

    /**
     * Network failures are ignored for both requests.
     */
    override fun onNetworkFailure(requestCode: Int) {}
}
