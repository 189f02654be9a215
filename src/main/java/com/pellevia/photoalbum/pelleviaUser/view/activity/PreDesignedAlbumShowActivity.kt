/*
 * Lists the stored pre-designed albums, refilling the list on every resume and, for a logged-in
 * customer, again once the server refresh worker ends. All reading happens in fillPage: it loads
 * the albums and their cover images from Room, picks between the list and the empty-list text, and
 * binds a new adapter whose click handler opens the chosen album. onCreate must set pelleviaDao
 * before the first fillPage, and the lifecycle order (onCreate before onResume) keeps that so.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.album.core.common.listener.AlbumClickListener
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewPredesignedAlbumsPageAdapter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdatePredesignedAlbumWorker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import `in`.pellevia.app.skphotography.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The customer's pre-designed albums, as Room keeps them; for a logged-in customer they are first
 * brought up to date from the server (UpdatePredesignedAlbumWorker, albums/pre-designed). A tap on
 * an album opens it in PreDesignedAlbumActivity.
 */
class PreDesignedAlbumShowActivity : AppCompatActivity() {
    /**
     * Set in onCreate; loadAlbums dereferences it with !!, so fillPage throws if it runs before
     * onCreate.
     */
    var pelleviaDao: PelleviaDao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_designed_album_show)
        setSupportActionBar(findViewById<Toolbar>(R.id.activity_pre_designed_album_show_toolbar))
        supportActionBar!!.setTitle(R.string.pre_designed_album_show_title)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao()
        findViewById<RecyclerView>(R.id.activity_pre_designed_album_show_recyclerView).layoutManager = LinearLayoutManager(this)
        // Guests skip the server refresh and see only what Room already holds; an unset
        // "isUserLogin" counts as false.
        if (PreferenceHelper.SharedPrefsHelper.get(this, "isUserLogin", false)) {
            val request = OneTimeWorkRequest.Builder(UpdatePredesignedAlbumWorker::class.java).build()
            val workManager = WorkManager.getInstance(this)
            workManager.enqueue(request)
            // The observer is bound to this activity's lifecycle and refills only on a finished
            // state (succeeded, failed or cancelled), so a failed refresh still shows the stored
            // albums. When the activity becomes active again, LiveData hands back the last
            // finished state, so the page fills again then as well.
            workManager.getWorkInfoByIdLiveData(request.id).observe(this, Observer { workInfo ->
                if (workInfo != null && workInfo.state.isFinished) {
                    fillPage()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Counts and statuses may have changed in the album just left.
        fillPage()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so nothing is passed on to the superclass.
        return true
    }

    private fun fillPage() {
        // runBlocking makes the calling thread wait until the Room reads on Dispatchers.IO end, so
        // the list is complete before any view is touched.
        val albums = runBlocking { withContext(Dispatchers.IO) { loadAlbums() } }
        val recyclerView = findViewById<RecyclerView>(R.id.activity_pre_designed_album_show_recyclerView)
        // Exactly one of the list and the error text is visible; an empty result shows only the
        // error text.
        recyclerView.visibility = if (albums.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.activity_pre_designed_album_show_error_textView).visibility =
            if (albums.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter is built on each fill, so the list is replaced rather than updated in
        // place.
        val adapter = ViewPredesignedAlbumsPageAdapter(this, albums)
        adapter.setAlbumClickListener(object : AlbumClickListener {
            // Only albumId, albumName and status go on to PreDesignedAlbumActivity; albumType and
            // updatedAt are not passed.
            override fun albumClickListener(albumId: Int, albumName: String, albumType: Int, updatedAt: Int, status: Int) {
                val intent = Intent(this@PreDesignedAlbumShowActivity, PreDesignedAlbumActivity::class.java)
                intent.putExtra("albumId", albumId)
                intent.putExtra("albumName", albumName)
                intent.putExtra("status", status)
                startActivity(intent)
            }
        })
        recyclerView.adapter = adapter
    }

    /** The stored albums with their cover image's file name and extension. */
    private fun loadAlbums(): List<ViewPredesignedAlbum> = pelleviaDao!!.getPredesignedAlbums().map { album ->
        val cover = pelleviaDao!!.getAlbumImagesById(album.coverImageId).firstOrNull()
        // Null columns become "", so the model always gets non-null strings; an album whose
        // coverImageId matches no image gets an empty image name and extension.
        ViewPredesignedAlbum(
            album.albumName ?: "", album.albumDate ?: "", album.eventType ?: "", album.albumType,
            album.coverImageId, cover?.image ?: "", cover?.extension ?: "", album.albumId, album.updatedAt,
            album.studioId ?: "", album.studioName ?: "", album.studioDistrict ?: "", album.studioLogo ?: "",
            album.status, album.visibleStatus
        )
    }
}
