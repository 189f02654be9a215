package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import `in`.pellevia.app.skphotography.R
import java.io.File

/**
 * One row for each item of an event screen's list (the events, an event's albums or its videos):
 * its title and its cover, decrypted from its file when that is on disk; a tap hands the row's
 * position to onClick.
 */
class EventItemsAdapter(
    private val context: Context,
    private val items: List<Pair<String, File?>>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<EventItemsAdapter.EventItemViewHolder>() {

    companion object {
        /** An image's file (name and extension) as downloaded under the main folder, else its thumb; null without a name. */
        fun coverFile(context: Context, image: String): File? {
            if (image.isEmpty()) return null
            val folder = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name))
            val original = File(folder, image)
            return if (original.isFile) original else File(File(folder, context.getString(R.string.thumb_folder_name)), image)
        }
    }

    class EventItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImageView: ImageView = itemView.findViewById(R.id.adapter_event_item_cover_imageView)
        val titleTextView: TextView = itemView.findViewById(R.id.adapter_event_item_title_textView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EventItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_event_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: EventItemViewHolder, position: Int) {
        val (title, cover) = items[position]
        holder.titleTextView.text = title
        val bitmap = if (cover != null && cover.isFile) EncryptAndDecryptFiles.decryptImage(cover, context) else null
        if (bitmap != null) holder.coverImageView.setImageBitmap(bitmap)
        else holder.coverImageView.setImageResource(R.drawable.image_load_landscape)
        holder.itemView.setOnClickListener { onClick(position) }
    }
}
