package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.adapter.EventItemsAdapter
import `in`.pellevia.app.skphotography.R
import java.io.File

/**
 * The videos tab of one event: the event's videos by name; a tap opens the video's link in an app
 * that plays it, when the device has one.
 */
class EventsVideoFragment : Fragment() {
    var viewFrag: View? = null
    var mContext: Context? = null
    var dbHelper: DbHelper? = null
    var eventId: Int? = null

    companion object {
        fun getEvenId(eventId: Int): EventsVideoFragment {
            val fragment = EventsVideoFragment()
            val bundle = Bundle()
            bundle.putInt("eventId", eventId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFrag = inflater.inflate(R.layout.fragment_event_items, container, false)
        dbHelper = DbHelper(mContext)
        eventId = arguments?.getInt("eventId")
        restartVideoAdapter()
        return viewFrag
    }

    /** Reads the event's videos again; before the tab has its view there is nothing to refresh. */
    fun restartVideoAdapter() {
        val view = viewFrag ?: return
        val urls = ArrayList<String>()
        val titles = ArrayList<Pair<String, File?>>()
        val cursor = dbHelper!!.getVideosByEvent(eventId!!)
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex("video_name")) to null)
            urls.add(cursor.getString(cursor.getColumnIndex("video_url")))
        }
        cursor.close()
        val recyclerView = view.findViewById<RecyclerView>(R.id.fragment_event_items_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = EventItemsAdapter(mContext!!, titles) { position ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urls[position]))
            if (intent.resolveActivity(mContext!!.packageManager) != null) startActivity(intent)
        }
        val empty = view.findViewById<TextView>(R.id.fragment_event_items_empty_textView)
        empty.setText(R.string.no_videos_added)
        empty.visibility = if (titles.isEmpty()) View.VISIBLE else View.GONE
    }
}
