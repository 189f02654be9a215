package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import `in`.pellevia.app.skphotography.R

/**
 * The pop-up MainActivity shows when the day's app-update-status check says a newer version is
 * out: "Update" opens the app's store page, "Later" closes it.
 */
class AppUpgradePopupDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_app_upgrade_popup, container, false)
        view.findViewById<Button>(R.id.fragment_app_upgrade_update_button).setOnClickListener {
            dismiss()
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().packageName)
                )
            )
        }
        view.findViewById<Button>(R.id.fragment_app_upgrade_later_button).setOnClickListener { dismiss() }
        return view
    }
}
