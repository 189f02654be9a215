/*
 * Each click finds the activity's CurlView and hooks a new CurlPreDrawListener into its pre-draw
 * pass.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import app.ViewIds

import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

class OnCurlClickListener(private val activity: GalleryCurlActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val curlView: CurlView = activity.findViewById(ViewIds.curl_view)
        // Repeated clicks add another listener each time, and none is removed here.
        curlView.viewTreeObserver.addOnPreDrawListener(
            CurlPreDrawListener(
                activity))
    }
}
