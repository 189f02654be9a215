/*
 * Shared singleton click handler whose every click only logs a Curl entry.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger

object CurlClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        AppLogger.log("Curl", "Curl")
    }
}
