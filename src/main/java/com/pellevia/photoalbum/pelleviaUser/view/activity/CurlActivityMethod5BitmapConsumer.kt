/*
 * On each received bitmap, ignores the value and schedules CurlActivity.fillPage to run one second
 * later via CurlActivityMethod5FillRunnable.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.os.Handler

import io.reactivex.functions.Consumer

class CurlActivityMethod5BitmapConsumer(val activity: CurlActivity) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap?) {

        val handler = Handler()
        handler.postDelayed(CurlActivityMethod5FillRunnable(this),1000)

    }
}
