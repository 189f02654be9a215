/*
 * On each click, registers a pre-draw listener on the curl view, so the zoom dialog opens just
 * before the next frame once the view has been measured.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import `in`.pellevia.app.skphotography.R

import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

class CurlActivity1OnClickListener (val activity: CurlActivity1) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.findViewById<CurlView>(R.id.curl_view).viewTreeObserver.addOnPreDrawListener(
            CurlActivity1OnPreDrawListener(this))

    }

}
