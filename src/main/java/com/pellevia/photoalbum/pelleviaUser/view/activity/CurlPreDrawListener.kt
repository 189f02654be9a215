/*
 * Opens a zoom image dialog once the curl view is about to draw, so its measured width and height
 * are ready to pass along with the activity's image count and a screen type of 2.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.ViewTreeObserver

import app.ViewIds

import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment

class CurlPreDrawListener(private val activity: GalleryCurlActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Unregisters at once so later draw passes don't open more dialogs.
        activity.findViewById<CurlView>(ViewIds.curl_view).viewTreeObserver.removeOnPreDrawListener(this)

        // Measured size of the curl view, known once it has been laid out
        val height = activity.findViewById<CurlView>(ViewIds.curl_view).measuredHeight
        val width = activity.findViewById<CurlView>(ViewIds.curl_view).measuredWidth

        val zoomImageDialogFragment = ZoomImageDialogFragment()
        val bundle = Bundle()
        bundle.putInt("arraylist_size", activity.imageNamesArrayListSize)
        bundle.putInt("width", width)
        bundle.putInt("height", height)
        bundle.putInt("typeOfScreen", 2)
        zoomImageDialogFragment.arguments = bundle
        zoomImageDialogFragment.show(activity.supportFragmentManager, "image")

        // Returning true lets this frame draw as usual.
        return true
    }
}
