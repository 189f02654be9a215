/*
 * Click listener that only writes a fixed log entry and has no other effect.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger

object CurlActivity1OnClickLogger : View.OnClickListener  {
    override fun onClick(v: View?) {
        AppLogger.log2.log("Curl","Curl")

    }
}
