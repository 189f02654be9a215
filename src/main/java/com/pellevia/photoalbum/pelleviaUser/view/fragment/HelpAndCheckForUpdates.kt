package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import `in`.pellevia.app.skphotography.R

/**
 * The answer of the update check (argument "updateAvailable", from app-update-status): a newer
 * version with a button to its store page, or word that this one is the latest.
 */
class HelpAndCheckForUpdates : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_help_and_check_for_updates, container, false)
        val updateAvailable = arguments?.getBoolean("updateAvailable") ?: false
        layout.findViewById<TextView>(R.id.fragment_help_update_status_textView).setText(
            if (updateAvailable) R.string.update_available else R.string.app_is_up_to_date
        )
        val updateButton = layout.findViewById<View>(R.id.fragment_help_update_button)
        updateButton.visibility = if (updateAvailable) View.VISIBLE else View.GONE
        updateButton.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().packageName)
                )
            )
        }
        return layout
    }
}
