/*
 * Shows the detail of each LContactUs as the text of one inflated row. The holder's click listener
 * plays a press animation and then passes the tapped row's detail to the subclass. Each concrete
 * list therefore decides what a tap does, such as dialing or mailing.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs
import `in`.pellevia.app.skphotography.R

/**
 * The contact screen's lists of phone numbers and e-mail addresses: one row a detail; a tap on a
 * row hands its detail to [onDetailClick].
 */
abstract class ContactDetailsAdapter(
    protected val context: Context,
    private val details: ArrayList<LContactUs>
) : RecyclerView.Adapter<ContactDetailsAdapter.DetailViewHolder>() {

    /**
     * This is called only for a row whose detail is non-null.
     */
    abstract fun onDetailClick(detail: String)

    override fun getItemCount() = details.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DetailViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.adapter_contact_us_detail, parent, false))

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        // A null detail leaves the row's text empty.
        holder.textView.text = details[position].detail
    }

    /**
     * The holder is inner so its listener can reach the adapter's details, context and
     * onDetailClick.
     */
    inner class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.adapter_contact_us_detail_textView)

        init {
            textView.setOnClickListener {
                it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click_animation))
                // adapterPosition is NO_POSITION while a row is being removed or rebound. In that
                // case the animation still plays but no detail is passed on.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                details[adapterPosition].detail?.let { detail -> onDetailClick(detail) }
            }
        }
    }
}
