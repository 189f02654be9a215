/*
 * Builds a mixed list of gallery events, each followed by its albums and its videos, out of Room,
 * and shows it through the inner GalleryAdapter. The adapter draws each row according to its type.
 * onCreateView fills the list from what is stored, then asks the server for the gallery with the
 * newest stored lastUpdatedAt. The gallery response and the cover-URL response both come back
 * through onSuccess, told apart by GALLERY and COVER_URLS. After either one, and after each cover
 * that finishes downloading, fillList rebuilds the whole list from Room.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import app.download.DownloadManager
import app.download.ImageDownloadCallback
import app.download.ImageDownloadListener
import app.download.ImageDownloadTask
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.json.JsonBuilder
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.HomeGalleryListModel
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumEntity
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.EventEntity
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.VideoEntity
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity
import `in`.pellevia.app.skphotography.R
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The home gallery: the studio's gallery events, each with its albums and videos, kept in Room
 * and brought up to date from the server's gallery call (what changed since the last time) each
 * time it opens. An album opens in GalleryCurlActivity, a video in the app that plays its link.
 * The albums' covers are downloaded with fresh albums/image URLs, like the album pages.
 */
class GalleryFragment : Fragment(), ApiResponseListener, ImageDownloadListener {

    /**
     * Set in onCreateView; every `!!` use in this class assumes that has already run.
     */
    internal var pelleviaDao: PelleviaDao? = null
    /**
     * The folder under the app's external files where album and cover images are looked up by name
     * plus extension.
     */
    internal var projectFolder: File? = null

    /** What the list shows: an event (its heading), then its albums and its videos. */
    private val rows = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_gallery, container, false)
        pelleviaDao = PelleviaDB.getInstance(requireContext()).pelleviaDao()
        projectFolder = File(requireContext().getExternalFilesDir(null), getString(R.string.main_folder_name))
        val list = view.findViewById<RecyclerView>(R.id.fragment_gallery_recyclerView)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = GalleryAdapter()
        fillList(view)
        // The newest timestamp among the stored kind-2 events, or 0 when there are none. For
        // stored values 10 and 25 the request sends "25".
        val lastUpdatedAt = pelleviaDao!!.getGalleryEvents(2).maxOfOrNull { it.lastUpdatedAt } ?: 0
        // The empty text and false are passed in place of the loading text and flag that
        // BookMeFragment passes.
        ApiRequestHelper(requireContext()).request("gallery", hashMapOf(AppConstants.lastUpdatedAtKey to lastUpdatedAt.toString()),
            HomeGalleryListModel::class.java, this, GALLERY, "", false)
        return view
    }

    /** The albums of the gallery's events. */
    internal fun getInitialDataListQuery(): List<AlbumEntity> =
        pelleviaDao!!.getGalleryEvents(2).flatMap { pelleviaDao!!.getAlbumsByEventId(it.id) }

    /** The album's size in MB from its size in bytes. */
    internal fun calculateAlbumSize(size: Long): Long = size / 1024 / 1024

    /**
     * Deletes each stored original image of the album from the project folder. File.delete returns
     * false for a missing file, and that result is ignored.
     */
    internal fun deleteAlbumImagesFromLocalStorage(albumId: Int) {
        for (image in pelleviaDao!!.getOriginalImageUrls(albumId)) {
            File(projectFolder, image.imageName + image.imageExtension).delete()
        }
    }

    /** Asks albums/image for the URLs of the covers not downloaded yet; onSuccess downloads them. */
    internal fun downloadGalleryAlbumCoverImages() {
        // The filter here matches the one onSuccess uses for the download, so the covers whose
        // URLs are asked for are the covers that get queued.
        val covers = pelleviaDao!!.getCoverImage().filter { it.original == 0 }
        if (covers.isNotEmpty()) {
            val body = JsonBuilder.build(covers.map { JsonBuilder.PageImage(it.imageId, JsonBuilder.GALLERY, it.imageName, it.imageExtension) })
            // Nothing is sent when no cover is left at original 0.
            JsonApiRequestHelper(requireContext()).request("albums/image", body, RefreshImageUrl::class.java, this, COVER_URLS, false)
        }
    }

    private fun fillList(view: View) {
        // runBlocking waits on this thread for the suspend queries, so the rows are complete
        // before the adapter is notified.
        val albums = runBlocking { getInitialDataList() }
        // Cleared first so that refilling on every response or download replaces the rows instead
        // of adding to them.
        rows.clear()
        for (event in runBlocking { getInitialVideoList() }) {
            rows.add(event)
            // An album whose eventId matches none of the listed ids is never shown.
            rows.addAll(albums.filter { it.eventId == event.id })
            rows.addAll(pelleviaDao!!.getVideosByEventId(event.id))
        }
        // The adapter set in onCreateView reads rows directly, so only a notify is needed here.
        view.findViewById<RecyclerView>(R.id.fragment_gallery_recyclerView).adapter?.notifyDataSetChanged()
        view.findViewById<TextView>(R.id.fragment_gallery_error_textView).visibility =
            if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openAlbum(album: AlbumEntity) {
        val intent = Intent(requireContext(), GalleryCurlActivity::class.java)
        intent.putExtra("album_id", album.albumId)
        intent.putExtra("album_name", album.albumName)
        intent.putExtra("music", album.music)
        intent.putExtra("album_size", album.albumImageSize)
        intent.putExtra("album_type", album.albumType)
        intent.putExtra("updated_at", album.updatedAt.toInt())
        intent.putExtra("orientation", album.orientationType)
        intent.putExtra("eventId", album.eventId)
        startActivity(intent)
    }

    override fun onSuccess(task: Int, response: Any) {
        if (task == GALLERY) {
            // The response and the folder go to a suspend onSuccess overload, and runBlocking
            // waits for it to finish before the list is rebuilt below.
            runBlocking { onSuccess(response as HomeGalleryListModel, projectFolder!!) }
        } else {
            // The fresh URLs are saved first; then each cover still at original 0 is queued by its
            // file name, with this fragment as the listener.
            JsonBuilder.saveUrls((response as RefreshImageUrl).data.images, DbHelper(requireContext()), requireContext())
            for (cover in pelleviaDao!!.getCoverImage().filter { it.original == 0 }) {
                DownloadManager.getInstance().enqueue(ImageDownloadTask(cover.imageName + cover.imageExtension,
                    JsonBuilder.GALLERY, requireContext(), ImageDownloadCallback(this)))
            }
        }
        // view is null once the view is destroyed; a late response then leaves the list alone.
        view?.let { fillList(it) }
    }

    override fun onFailure(task: Int, response: Any) {
    }

    override fun onNetworkFailure(task: Int) {
    }

    /** A cover is downloaded: the list shows it. */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        // Every finished cover rebuilds the whole list from Room, not just the row that changed.
        view?.let { fillList(it) }
    }

    private inner class GalleryAdapter : RecyclerView.Adapter<GalleryAdapter.RowHolder>() {

        inner class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.adapter_gallery_cover_imageView)
            val name: TextView = view.findViewById(R.id.adapter_gallery_name_textView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_gallery_item, parent, false))

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val row = rows[position]
            // Holders are recycled across row types, so the cover's visibility and the click
            // listener are reset on every bind. Without this, an event heading drawn in a holder
            // that showed an album would keep that album's tap.
            holder.cover.visibility = if (row is AlbumEntity) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener(null)
            when (row) {
                is EventEntity -> holder.name.text = row.eventName
                is AlbumEntity -> {
                    holder.name.text = row.albumName
                    val cover = pelleviaDao!!.getCoverImage(row.albumId)
                    val file = cover?.let { File(projectFolder, it.imageName + it.imageExtension) }
                    // The cover file is decrypted into a bitmap. The image is cleared when the
                    // album has no cover row or its file is not on the device yet.
                    holder.cover.setImageBitmap(if (file != null && file.exists()) EncryptAndDecryptFiles.decryptToBitmap(file, requireContext()) else null)
                    holder.itemView.setOnClickListener { openAlbum(row) }
                }
                is VideoEntity -> {
                    holder.name.text = row.videoName
                    holder.itemView.setOnClickListener {
                        // When the device has no app for the link, ActivityNotFoundException is
                        // caught and the tap does nothing.
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(row.videoUrl)))
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Passed as the request's task and compared against it in onSuccess.
         */
        private const val GALLERY = 1
        private const val COVER_URLS = 2
    }
}
