/*
 * On each received bitmap, ignores the value and schedules CurlActivity1.fillPage to run one
 * second later via CurlActivity1Method5FillRunnable.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.os.Handler

import io.reactivex.functions.Consumer

class CurlActivity1Method5BitmapConsumer(val activity: CurlActivity1) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap?) {

        val handler = Handler()
        handler.postDelayed(CurlActivity1Method5FillRunnable(this),1000)

    }
}
