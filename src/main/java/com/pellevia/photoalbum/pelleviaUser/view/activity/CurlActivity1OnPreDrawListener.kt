/*
 * Runs during the curl view's next pre-draw pass after a click. It unregisters itself first, reads
 * the view's measured pixel size and opens ZoomImageDialogFragment with the activity's image
 * count, width and height as arguments.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.ViewTreeObserver

import `in`.pellevia.app.skphotography.R

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment

class CurlActivity1OnPreDrawListener(private val consumer: CurlActivity1OnClickListener) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Runs once: opens the zoom dialog sized to the measured curl view
        consumer.activity.findViewById<CurlView>(R.id.curl_view).viewTreeObserver.removeOnPreDrawListener(this)
        // By pre-draw the view has been measured, so these hold its laid-out size rather than
        // zero.
        val height = consumer.activity.findViewById<CurlView>(R.id.curl_view).measuredHeight
        val width = consumer.activity.findViewById<CurlView>(R.id.curl_view).measuredWidth

        AppLogger.log2.log(
            "ViewEventAlbumsAdapter :",
            "inside bind onGlobalLayout " + width + " : " + height
        )
        val zoomImageDialogFragment =
            ZoomImageDialogFragment()
        // For example, a curl view measured at 1080 by 1600 puts width 1080 and height 1600 into
        // the bundle alongside the image count.
        val args = Bundle()
        args.putInt("arraylist_size", consumer.activity.imageNamesArrayListSize)


        args.putInt("width", width)
        args.putInt("height", height)
        zoomImageDialogFragment.arguments = args
        zoomImageDialogFragment.show(consumer.activity.supportFragmentManager, "image")

        // Returning true lets the current frame draw as normal.
        return true
    }

}
