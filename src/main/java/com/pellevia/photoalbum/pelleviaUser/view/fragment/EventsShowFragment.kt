package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.adapter.EventItemsAdapter
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import `in`.pellevia.app.skphotography.R
import java.io.File

/**
 * The events list MainActivity opens: the events kept on this device (the user's, the added and
 * the demo one; not the deleted ones), each with its cover; a tap opens the event in
 * EventDetailsActivity. Covers not yet on the device are downloaded first (DownloadImagesActivity,
 * page_status 3). The host is asked to show the icon of the deleted events.
 */
class EventsShowFragment : Fragment() {
    var viewFrag: View? = null
    var mContext: Context? = null
    var dbHelper: DbHelper? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        viewFrag = inflater.inflate(R.layout.fragment_event_items, container, false)
        dbHelper = DbHelper(mContext)
        (activity as? ShowArchiveEventIconListener)?.showArchieveEVentIcon()
        if (dbHelper!!.nonOriginalType1And3Images.use { it.count > 0 }) {
            val intent = Intent(mContext, DownloadImagesActivity::class.java)
            intent.putExtra("page_status", 3)
            startActivityForResult(intent, 1)
        }
        return viewFrag
    }

    /** The list is read again each time it shows, so an event deleted or added meanwhile is seen. */
    override fun onResume() {
        super.onResume()
        showEvents()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) showEvents()
    }

    fun showEvents() {
        val eventIds = ArrayList<Int>()
        val titles = ArrayList<Pair<String, File?>>()
        val cursor = dbHelper!!.activeEventsWithDetails
        while (cursor.moveToNext()) {
            val eventId = cursor.getInt(cursor.getColumnIndex("id"))
            eventIds.add(eventId)
            titles.add(cursor.getString(cursor.getColumnIndex("event_name")) to
                    EventItemsAdapter.coverFile(mContext!!, dbHelper!!.getEventCoverImage(eventId)))
        }
        cursor.close()
        val recyclerView = viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_items_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = EventItemsAdapter(mContext!!, titles) { position ->
            val intent = Intent(mContext, EventDetailsActivity::class.java)
            intent.putExtra("eventId", eventIds[position])
            intent.putExtra("position", 0)
            startActivity(intent)
        }
        val empty = viewFrag!!.findViewById<TextView>(R.id.fragment_event_items_empty_textView)
        empty.setText(R.string.no_events_added)
        empty.visibility = if (titles.isEmpty()) View.VISIBLE else View.GONE
    }
}
