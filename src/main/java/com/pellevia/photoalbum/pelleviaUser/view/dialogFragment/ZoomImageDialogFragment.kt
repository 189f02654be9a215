/*
 * Shows the current album page in a bare, transparent dialog holding one zoomable bitmap: a single
 * stored image, or two joined left to right. onCreateDialog makes the untitled window,
 * onCreateView reads the stored names and asks the hosting activity for each bitmap, and onStart
 * sizes the window from the arguments. The host activity must implement ActionListener.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.ViewIds
import app.listener.ActionListener
import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import `in`.pellevia.app.skphotography.R

/**
 * The album page on screen, zoomable: the viewer stores the names of the page's two images under
 * "imageNameFirst" and "imageNameSecond" as it shows them, and hands out their bitmaps as the
 * ActionListener. The dialog takes the size of the viewer's page view ("width", "height").
 */
open class ZoomImageDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // ColorDrawable(0) is fully transparent, so only the layout's own content shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        val view = inflater.inflate(R.layout.fragment_image_in_zoom_view, container, false)
        // The cast throws if the fragment's activity is not an ActionListener.
        val viewer = activity as ActionListener
        // Empty names are dropped, so a one-image page yields one bitmap, and with neither name
        // stored the image view stays empty.
        val pages = listOf("imageNameFirst", "imageNameSecond")
            .map { PreferenceHelper.getString(requireContext(), it, "") }
            .filter { it.isNotEmpty() }
            .map { viewer.getBitmapListener(it) }
        if (pages.isNotEmpty()) {
            view.findViewById<TouchImageView>(ViewIds.zoomableImageView).setImageBitmap(sideBySide(pages))
        }
        view.findViewById<View>(ViewIds.fragment_image_in_zoom_view_close_icon).setOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Missing arguments or keys give 0, and any value of 0 or less makes the window fill the
        // screen in that direction.
        val width = arguments?.getInt("width") ?: 0
        val height = arguments?.getInt("height") ?: 0
        dialog?.window?.setLayout(
            if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT,
            if (height > 0) height else ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /** The page's images next to each other, at the height of the first. */
    private fun sideBySide(pages: List<Bitmap>): Bitmap {
        if (pages.size == 1) {
            return pages[0]
        }
        val height = pages[0].height
        // Each image is scaled to the first one's height, keeping its proportions: with 800x600
        // and 400x300, the widths are 800 and 400*600/300 = 800, giving a 1600x600 canvas. Integer
        // division truncates.
        val widths = pages.map { it.width * height / it.height }
        val page = Bitmap.createBitmap(widths.sum(), height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(page)
        var left = 0
        pages.forEachIndexed { index, bitmap ->
            canvas.drawBitmap(bitmap, null, android.graphics.Rect(left, 0, left + widths[index], height), null)
            left += widths[index]
        }
        return page
    }
}
