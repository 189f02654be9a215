/*
 * Accepts each emitted bitmap as an RxJava consumer and discards it unused.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap

import io.reactivex.functions.Consumer

object CurlActivityMethod4BitmapConsumer : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap?) {

    }
}
