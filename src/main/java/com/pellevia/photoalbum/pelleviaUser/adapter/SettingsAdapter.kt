/*
 * Binds each SettingsList entry's drawable and name to a row. It routes each tap to
 * SettingsFragment by the fragment's isUserLogin value at the moment of the tap, not at bind time.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.SettingsList
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import `in`.pellevia.app.skphotography.R

/**
 * The settings menu: one row per entry (icon and title). A tap goes to the fragment's handler of
 * the menu it built, the logged-in one or the guest one.
 */
class SettingsAdapter(
    private val mContext: Context,
    private val settingsList: ArrayList<SettingsList>,
    private val settingsFragment: SettingsFragment
) : RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>() {

    class SettingsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.adapter_settings_imageView)
        val name: TextView = view.findViewById(R.id.adapter_settings_textView)
    }

    /**
     * Inflates with the adapter's mContext rather than the parent's context. attachToRoot is false
     * because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SettingsViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.adapter_settings, parent, false)
    )

    override fun getItemCount() = settingsList.size

    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        holder.image.setImageDrawable(settingsList[position].images)
        holder.name.text = settingsList[position].name
        holder.itemView.setOnClickListener {
            // The test compares with true, so both a null and a false isUserLogin send the tap to
            // openFragmentIfNotLogin.
            if (settingsFragment.isUserLogin == true) {
                // The handler gets the holder's current adapterPosition rather than the bound
                // position, so it follows the row if the list has shifted.
                settingsFragment.openFragmentIfLogin(holder.adapterPosition)
            } else {
                settingsFragment.openFragmentIfNotLogin(holder.adapterPosition)
            }
        }
    }
}
