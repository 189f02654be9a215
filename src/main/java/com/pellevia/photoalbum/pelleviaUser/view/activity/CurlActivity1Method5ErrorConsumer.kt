/*
 * Handles an RxJava error by logging it and posting CurlActivity1Method5Retry, which calls
 * CurlActivity1.method4 after 1000 ms on the calling thread's Looper.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Handler

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger

import io.reactivex.functions.Consumer

class CurlActivity1Method5ErrorConsumer(val activity: CurlActivity1) : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        AppLogger.log2.log("CurlActivty :", "method 4 : " + throwable)
        val handler = Handler()
        handler.postDelayed(CurlActivity1Method5Retry(this), 1000)
    }
}
