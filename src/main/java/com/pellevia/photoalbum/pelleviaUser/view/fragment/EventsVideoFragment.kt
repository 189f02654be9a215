package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import `in`.pellevia.app.skphotography.R
import java.io.File

/**
 * The videos tab of one event: the event's videos by name; a tap opens the video's link in an app
 * that plays it, when the device has one.
 */
class EventsVideoFragment : EventItemsFragment() {

    companion object {
        fun getEvenId(eventId: Int): EventsVideoFragment {
            val fragment = EventsVideoFragment()
            val bundle = Bundle()
            bundle.putInt("eventId", eventId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun refresh() = restartVideoAdapter()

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
        showItems(view, titles, R.string.no_videos_added) { position ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urls[position]))
            if (intent.resolveActivity(mContext!!.packageManager) != null) startActivity(intent)
        }
    }
}
