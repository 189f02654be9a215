/*
 * Lists one event's albums. restartAlbumAdapter reads the event's sharing row and its album rows,
 * builds one CurlActivity Intent per album, and builds a matching title and cover. Both lists are
 * filled in the same loop, so the position a tap reports picks the right Intent. The base class
 * calls it through refresh when the view is created, and it may be called again later.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Intent
import android.os.Bundle
import com.pellevia.photoalbum.pelleviaUser.adapter.EventItemsAdapter
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import `in`.pellevia.app.skphotography.R
import java.io.File

/**
 * The albums tab of one event: the event's albums as the data layer stored them, each with its
 * cover; a tap opens the album in CurlActivity.
 */
class EventsAlbumFragment : EventItemsFragment() {

    companion object {
        /**
         * Stores the id under "eventId", the key the base class reads in onCreateView; a fragment
         * made any other way has no id.
         */
        fun getEvenId(eventId: Int): EventsAlbumFragment {
            val fragment = EventsAlbumFragment()
            val bundle = Bundle()
            bundle.putInt("eventId", eventId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun refresh() = restartAlbumAdapter()

    /** Reads the event's albums again; before the tab has its view there is nothing to refresh. */
    fun restartAlbumAdapter() {
        val view = viewFrag ?: return
        val albums = ArrayList<Intent>()
        val titles = ArrayList<Pair<String, File?>>()
        val sharing = dbHelper!!.getEventSharingDetails(eventId!!)
        // When the event has no sharing row, the count is 0 and the sharing extras are left off
        // every Intent.
        sharing.moveToFirst()
        val cursor = dbHelper!!.getCustomAlbumsByEvent(eventId!!)
        // Moving to position -1 makes the loop's first moveToNext land on the first album.
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            val albumId = cursor.getInt(cursor.getColumnIndex("album_id"))
            val albumName = cursor.getString(cursor.getColumnIndex("album_name"))
            val intent = Intent(mContext, CurlActivity::class.java)
            intent.putExtra("album_id", albumId)
            intent.putExtra("album_name", albumName)
            intent.putExtra("album_type", cursor.getInt(cursor.getColumnIndex("album_type")))
            intent.putExtra("updated_at", cursor.getInt(cursor.getColumnIndex("updated_at")))
            intent.putExtra("music", cursor.getString(cursor.getColumnIndex("music")))
            intent.putExtra("orientation", cursor.getString(cursor.getColumnIndex("album_orientation_type")))
            intent.putExtra("album_size", cursor.getString(cursor.getColumnIndex("album_image_size")))
            intent.putExtra("eventId", eventId!!)
            // The same sharing values are put on every album of the event.
            if (sharing.count > 0) {
                intent.putExtra("eventsRandomId", sharing.getString(sharing.getColumnIndex("random_id")))
                intent.putExtra("eventsPasscode", sharing.getInt(sharing.getColumnIndex("passcode")))
                intent.putExtra("eventsUrl", sharing.getString(sharing.getColumnIndex("url")))
                intent.putExtra("eventType", sharing.getInt(sharing.getColumnIndex("event_type")))
            }
            albums.add(intent)
            // Appended in the same step as the Intent, so titles[i] and albums[i] always describe
            // the same album.
            titles.add(albumName to EventItemsAdapter.coverFile(mContext!!, dbHelper!!.getAlbumCoverImage(albumId)))
        }
        // Both cursors are closed before the lists are handed on; the lists hold copies of the
        // values, not the cursors.
        cursor.close()
        sharing.close()
        showItems(view, titles, R.string.no_albums_added) { position -> startActivity(albums[position]) }
    }
}
