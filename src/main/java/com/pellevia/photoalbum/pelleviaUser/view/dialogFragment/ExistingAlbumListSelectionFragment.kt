package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.shared.common.listener.AlbumListener
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import `in`.pellevia.app.skphotography.R

/**
 * The account's past events that are not on this device, one box each: OK hands the ticked ones
 * (with the server's answer they came from) to the listener, Cancel tells it nothing was chosen.
 * OK stays off until a box is ticked.
 */
class ExistingAlbumListSelectionFragment : DialogFragment() {

    private var eventsQueue = ArrayList<AlbumsList>()
    private var userAlbums: UserEvent? = null
    private var albumListener: AlbumListener? = null

    fun listenerObject(albumListener: AlbumListener) {
        this.albumListener = albumListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val checked = BooleanArray(eventsQueue.size) { eventsQueue[it].isChecked }
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.select_your_past_events)
            .setMultiChoiceItems(eventsQueue.map { it.name }.toTypedArray(), checked) { dialog, which, isChecked ->
                checked[which] = isChecked
                (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = checked.any { it }
            }
            .setPositiveButton(R.string.ok) { _, _ ->
                val chosen = eventsQueue.filterIndexed { index, _ -> checked[index] }
                    .map { AlbumsList(it.eventId, it.name, true) }
                albumListener?.getAlbum(ArrayList(chosen), userAlbums!!)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> albumListener?.cancelAlbum() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = checked.any { it }
        }
        return dialog
    }

    companion object {
        /** [from] is where the list is asked for (1: settings); the dialog is the same everywhere. */
        @JvmStatic
        fun setInstance(
            eventsQueue: ArrayList<AlbumsList>,
            userAlbums: UserEvent,
            @Suppress("UNUSED_PARAMETER") from: Int
        ): ExistingAlbumListSelectionFragment {
            val fragment = ExistingAlbumListSelectionFragment()
            fragment.eventsQueue = eventsQueue
            fragment.userAlbums = userAlbums
            return fragment
        }
    }
}
