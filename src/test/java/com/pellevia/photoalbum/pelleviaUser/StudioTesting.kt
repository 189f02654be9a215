package com.pellevia.photoalbum.pelleviaUser

import android.content.Context
import android.os.Looper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import org.robolectric.Shadows.shadowOf
import stubserver.StudioServer

/** Runs the main looper (where the app's answers and callbacks arrive) until [done], 10 s at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The stand-in studio server on a free port, with the app's base URL setting pointed at it. */
fun startStudioServer(context: Context): StudioServer =
    StudioServer.start(0).also { PreferenceHelper.putString(context, ApiClient.baseUrlKey, it.baseUrl()) }
