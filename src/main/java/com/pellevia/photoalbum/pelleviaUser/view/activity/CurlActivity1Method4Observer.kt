/*
 * Observes a bitmap stream only to log each RxJava callback. Subscription, every emitted bitmap,
 * completion and errors are written to AppLogger under the same tag and otherwise ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger

class CurlActivity1Method4Observer : Observer<Bitmap> {



    override fun onComplete() {
        AppLogger.log2.log("CurlActivty :", "inside onComplete method 4 :")
    }

    /**
     * Neither the throwable nor its message is logged, so only the fact that a failure occurred is
     * recorded.
     */
    override fun onError(e: Throwable) {
        AppLogger.log2.log("CurlActivty :", "inside onError method 4 :")

    }

    override fun onNext(t: Bitmap) {
        AppLogger.log2.log("CurlActivty :", "inside onNext method 4 ")

    }

    /**
     * The Disposable is not stored.
     */
    override fun onSubscribe(d: Disposable) {
        AppLogger.log2.log("CurlActivty :", "inside onSubscribe method 4 : ")

    }

}
