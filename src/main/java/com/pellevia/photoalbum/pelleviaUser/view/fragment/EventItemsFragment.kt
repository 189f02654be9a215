package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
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
 * A tab of one event that lists its items (albums, videos) with EventItemsAdapter; the event's id
 * comes in the "eventId" argument, and [refresh] reads the items again.
 */
abstract class EventItemsFragment : Fragment() {
    var viewFrag: View? = null
    var mContext: Context? = null
    var dbHelper: DbHelper? = null
    var eventId: Int? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFrag = inflater.inflate(R.layout.fragment_event_items, container, false)
        dbHelper = DbHelper(mContext)
        eventId = arguments?.getInt("eventId")
        refresh()
        return viewFrag
    }

    abstract fun refresh()

    /** Lists [titles] with their covers, a tap on one handed to [onTap]; none shows [emptyText]. */
    protected fun showItems(view: View, titles: List<Pair<String, File?>>, emptyText: Int, onTap: (Int) -> Unit) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.fragment_event_items_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = EventItemsAdapter(mContext!!, titles, onTap)
        val empty = view.findViewById<TextView>(R.id.fragment_event_items_empty_textView)
        empty.setText(emptyText)
        empty.visibility = if (titles.isEmpty()) View.VISIBLE else View.GONE
    }
}
