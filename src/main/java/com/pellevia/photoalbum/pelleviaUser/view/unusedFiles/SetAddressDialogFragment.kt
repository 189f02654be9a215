package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import `in`.pellevia.app.skphotography.R

/**
 * The address step of registration: the user confirms it and the listener goes on to the
 * password step. A dialog the fragment manager re-creates has no listener set and tells its host.
 */
class SetAddressDialogFragment : DialogFragment() {

    interface SetAddressFragmentListener {
        fun setAddressFragmentResponse()
    }

    private var listener: SetAddressFragmentListener? = null

    fun listenerObject(listener: SetAddressFragmentListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.set_address)
            .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int -> (listener ?: activity as? SetAddressFragmentListener)?.setAddressFragmentResponse() }
            .create()
}
