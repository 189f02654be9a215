/*
 * Implements SingleObserver for a bitmap with empty callbacks, so success, error and subscription
 * are all ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class CurlActivityMethod5SingleObserver : SingleObserver<Bitmap> {



    override fun onSuccess(t: Bitmap) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onSubscribe(d: Disposable) {
    }

}
