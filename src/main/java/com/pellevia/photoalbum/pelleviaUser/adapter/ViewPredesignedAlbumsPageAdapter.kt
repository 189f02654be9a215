/*
 * Binds a list of predesigned albums into RecyclerView rows, filling in text fields and choosing
 * whether each row shows a decrypted local cover, a progress spinner or the app logo. The adapter
 * gets the Room DAO once at construction. Each bind then queries the DAO through runBlocking on
 * the IO dispatcher, so the binding thread waits for every query. setAlbums swaps the backing list
 * and calls restart2 to redraw all rows. A row click reads the album at the holder's current
 * position and passes its fields to the listener set through setAlbumClickListener.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import app.album.core.common.listener.AlbumClickListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.CustomCicularImageView.CircleImageView
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.squareup.picasso.Picasso
import java.io.File
import `in`.pellevia.app.skphotography.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ViewPredesignedAlbumsPageAdapter(
    val context: Context, viewAlbumsFragmentModel: List<ViewPredesignedAlbum>
) : RecyclerView.Adapter<ViewPredesignedAlbumsPageAdapter.AlbumViewHolder>() {
    /**
     * Replaced as a whole by setAlbums. The click handler indexes it by adapterPosition, so it
     * must match what was last notified.
     */
    private var albums: List<ViewPredesignedAlbum> = viewAlbumsFragmentModel
    /**
     * Stays null until setAlbumClickListener is called. Until then, clicks still animate but reach
     * no callback.
     */
    private var albumClickListener: AlbumClickListener? = null
    /**
     * Nullable in type but assigned once in init, and every bind reads it.
     */
    val database: PelleviaDao?
    private var albumFolderPath: String? = null

    init {
        val db = DbHelper(context)
         database = PelleviaDB.getInstance(context).pelleviaDao()

        val colors = context.resources.getIntArray(R.array.cardViewColor)
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    /**
     * Text fields are set first. Two DAO lookups then decide the new-icon state and the cover
     * state. Last, the date and event-type rows are shown or hidden, which also resets recycled
     * holders.
     */
    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val album = albums[position]


        holder.albumNameView.text = album.albumName
        holder.eventDateView.text = album.albumDate
        holder.eventTypeView.text = album.eventType
        holder.studioNameView?.text = album.studioName
        holder.studioDistrictView?.text = album.studioDistrict

        AppLogger.Log2.log("thumbnail.visible_status",album.visible_status.toString())

        // Blocks this bind until the count returns. It is null if database is null.
        val albumSize = runBlocking {
            withContext(Dispatchers.IO) {
                database?.getAlbumSize(album.albumId)
            }
        }
        // Only a size of 0 shows the new icon. A size of 1, any other size, and null all hide it;
        // null == 0 is false, so null falls to the last branch.
        if (albumSize==0){
            holder.newIconView!!.visibility = View.VISIBLE
        }
        else if (albumSize==1){
            holder.newIconView!!.visibility = View.GONE
        }
        else{
            holder.newIconView!!.visibility = View.GONE
        }

        // The !! throws if database is null. The size of the returned list picks the cover branch
        // below.
        val imagesWithCoverImage = runBlocking {
            withContext(Dispatchers.IO) {
                database!!.getCoverImagesByName(album.coverImage)
            }
        }


        // Exactly one match means the encrypted file is decrypted from the external files dir
        // under main_folder_name. For example, coverImage "c1" with extension ".enc" reads
        // ".../c1.enc".
        if (imagesWithCoverImage.size == 1){
            holder.progressBar!!.visibility = View.GONE
            holder.coverImageView.visibility = View.VISIBLE
            albumFolderPath = context.getExternalFilesDir(null)?.toString() + "/" +
                    context.resources.getString(R.string.main_folder_name) + "/"
            val mainImageDirectory = File(albumFolderPath, album.coverImage + album.coverImageExension)
            val mainImageBitmap = EncryptAndDecryptFiles.decryptToBitmap(mainImageDirectory,context)
            holder.coverImageView.setImageBitmap(mainImageBitmap)
        }
        else{

            // Runs for zero or several cover matches. The !! throws if database is null or the
            // query yields null.
            val albumIds: List<Int> = runBlocking {
                withContext(Dispatchers.IO) {
                    database?.getAlbumIdsByCoverId(album.coverImageId)!!
                }
            }

            // Other albums using this cover id show a spinner in place of the cover until a later
            // bind finds exactly one cover row.
            if(albumIds.isNotEmpty()){
                holder.progressBar!!.visibility = View.VISIBLE
                holder.coverImageView.visibility = View.GONE
            }
            else{
                holder.progressBar?.visibility = View.GONE
                holder.coverImageView.visibility = View.VISIBLE
                // With no cover and no album ids sharing it, the app logo is shown instead.
                Picasso.get().load(R.drawable.logo).into(holder.coverImageView)
            }


        }

        // Handle visibility of event date and event type based on their presence in the album object
        if (album.albumDate == "") {
             // An empty date hides only the icon; the date text stays. The guideline then moves to
             // 5%.
             holder.eventDateIconView.visibility = View.GONE
              holder.guideline!!.setGuidelinePercent(0.05F)
        } else {
            holder.eventDateIconView.visibility = View.VISIBLE
            // Holders are recycled, so the layout's own percent is restored here. Otherwise a row
            // reused from an empty-date album would keep 5%.
            holder.defaultGuidePercent?.let { holder.guideline?.setGuidelinePercent(it) }
        }

        // Both null and empty hide the icon and the text. The else branch shows them again for
        // recycled holders.
        if (album.eventType.isNullOrEmpty()) {
            holder.eventTypeIconView.visibility = View.GONE
            holder.eventTypeView.visibility = View.GONE
        } else {
            holder.eventTypeIconView.visibility = View.VISIBLE
            holder.eventTypeView.visibility = View.VISIBLE
        }
    }

    fun setAlbumClickListener(viewAlbumsClickListener: AlbumClickListener) {
        albumClickListener = viewAlbumsClickListener
    }

    /**
     * Stores the given list reference, then rebinds all rows.
     */
    fun setAlbums(newData: List<ViewPredesignedAlbum>) {
        AppLogger.Log2.log("ViewPredesignedAlbumsPageAdapter :","inside addPredesignedAlbum $newData")
        this.albums = newData
        restart2()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_view_predesigned_albums_studio, parent, false)
        return AlbumViewHolder(itemView)
    }
    /**
     * notifyDataSetChanged rebinds every visible row, which reruns the blocking DAO queries once
     * per row.
     */
    fun restart2(){
        AppLogger.Log2.log("ViewPredesignedAlbumsPageAdapter :","inside restart()")

        notifyDataSetChanged()
    }
    /**
     * Inner, so it can read context, albums and albumClickListener from the adapter.
     */
    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImageView: ImageView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_cover_imageView1)
        val albumNameView: TextView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_album_name_textView)
        val studioNameView: TextView? = itemView.findViewById(R.id.adapter_view_prealbums_fragment_studio_name_textView)
        val eventDateIconView: TextView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_event_date_textView_typeface)
        val eventDateView: TextView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_event_date_textView)
        val eventTypeIconView: TextView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_event_type_textView_typeface)
        val eventTypeView: TextView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_event_type_textView)
        val studioDistrictView: TextView? = itemView.findViewById(R.id.adapter_view_prealbums_fragment_studio_district_textView)
        val studioLogoImageView = itemView.findViewById<CircleImageView>(R.id.adapter_view_prealbums_fragment_studio_logo_imageView)
        val newIconView:ImageView? = itemView.findViewById(R.id.adapter_view_pre_designed_albums_newIcon_imageView)
        val guideline: Guideline? = itemView.findViewById(R.id.guideline1)
        /**
         * Captured once when the holder is created. It is null if the guideline is absent or its
         * params are not ConstraintLayout params.
         */
        val defaultGuidePercent: Float? = (guideline?.layoutParams as? ConstraintLayout.LayoutParams)?.guidePercent
        val progressBar: ProgressBar? = itemView.findViewById(R.id.adapter_view_predesigned_albums_progressbar)
        init {
            // The font is loaded once for each holder created, then applied to both icon text
            // views.
            val typeFace = Typeface.createFromAsset(
                context.assets,
                "fonts/fontawesome.ttf"
            ) // Load a font from assets
            eventTypeIconView.typeface = typeFace
            eventDateIconView.typeface = typeFace

            itemView.setOnClickListener {
                it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click_animation))
                // A row that is being removed or changed still animates, but it is not used to
                // index albums.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val album = albums[adapterPosition]
                // Hides the icon only on the current view. The next bind recomputes it from
                // getAlbumSize, so it can reappear.
                itemView.findViewById<ImageView>(R.id.adapter_view_pre_designed_albums_newIcon_imageView).
                     visibility = View.GONE
                AppLogger.Log2.log("VisibilityStatus",album.visible_status.toString())

                albumClickListener?.albumClickListener(
                    album.albumId,
                    album.albumName,
                   album.albumType,
                    album.updatedAt,
                    album.status
                )
            }


        }
    }
}
