package com.pellevia.photoalbum.pelleviaUser.utils

import android.util.Log

/**
 * The app's logger: every screen writes its debug lines through it.
 */
object AppLogger {

    /** The same logger under the name that the Java callers use. */
    @JvmField
    val Log2: AppLogger = this

    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.d(tag, message.toString())
    }
}
