/*
 * Handles an RxJava error by logging it, then posts CurlActivityMethod4Retry on a Handler so that
 * CurlActivity.method4 runs again 1000 ms later.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Handler

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger

import io.reactivex.functions.Consumer

class CurlActivityMethod4ErrorConsumer(val activity: CurlActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        AppLogger.log2.log("CurlActivty :", "method 4 : " + throwable)
        // The no-argument Handler binds to the Looper of the thread calling accept.
        val handler = Handler()
        handler.postDelayed(CurlActivityMethod4Retry(this), 1000)
    }
}
