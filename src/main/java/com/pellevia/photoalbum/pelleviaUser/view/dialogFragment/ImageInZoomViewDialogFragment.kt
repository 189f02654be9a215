package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.ViewIds
import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import `in`.pellevia.app.skphotography.R
import java.io.File

/**
 * One image kept encrypted under the main folder (the profile photo), full screen and zoomable,
 * in the album viewer's zoom dialog. setImageInBitmap names it before the dialog is shown: its
 * file name and the folder inside the main folder ("" for the main folder itself).
 */
class ImageInZoomViewDialogFragment : ZoomImageDialogFragment() {

    private var imageName = ""
    private var folderName = ""

    fun setImageInBitmap(imageName: String, folderName: String) {
        this.imageName = imageName
        this.folderName = folderName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        val view = inflater.inflate(R.layout.fragment_image_in_zoom_view, container, false)
        val file = File(
            requireContext().getExternalFilesDir(null),
            getString(R.string.main_folder_name) + "/" + folderName + imageName
        )
        if (file.exists()) {
            view.findViewById<TouchImageView>(ViewIds.zoomableImageView)
                .setImageBitmap(EncryptAndDecryptFiles.decryptImage(file, requireContext()))
        }
        view.findViewById<View>(ViewIds.fragment_image_in_zoom_view_close_icon).setOnClickListener { dismiss() }
        return view
    }
}
