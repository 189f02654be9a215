package com.pellevia.photoalbum.pelleviaUser

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.database.DbHelper
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (where the app's answers arrive) until [answer] gives a value, 10 s at most. */
fun <T> awaitAnswer(answer: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        answer()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("no answer in 10 s")
}

/** Adds the event of a shared link as the app does: pellevia-events/exist's event stored by EventInsertHelper. */
fun addEvent(context: Context, shortUrl: String, dbHelper: DbHelper) {
    var event: JsonObject? = null
    JsonApiRequestHelper(context).request("pellevia-events/exist", JsonObject().apply { addProperty("short_url", shortUrl) },
        JsonObject::class.java, object : ApiResponseListener {
            override fun onSuccess(requestCode: Int, response: Any) {
                event = (response as JsonObject).getAsJsonObject("data").getAsJsonObject("pellevia_event")
            }

            override fun onFailure(requestCode: Int, response: Any) {}
            override fun onNetworkFailure(requestCode: Int) {}
        }, 1, false)
    EventInsertHelper.insertEventDetails(awaitAnswer { event }.toString(), 1, 0, dbHelper, context)
}

/**
 * WorkManager starts once per process, and each test has a new application: the one of the last
 * test is forgotten, and a new one started for [context] when given.
 */
fun startWorkManager(context: Context?) {
    for (field in listOf("sDefaultInstance", "sDelegatedInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    if (context != null) WorkManager.initialize(context, Configuration.Builder().build())
}
