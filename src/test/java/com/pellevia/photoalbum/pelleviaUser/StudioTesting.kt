package com.pellevia.photoalbum.pelleviaUser

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import app.database.DbHelper
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.squareup.picasso.PicassoProvider
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum.AddAlbum
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StudioServer
import java.net.HttpURLConnection
import java.net.URL

/** Runs the main looper (where the app's answers and callbacks arrive) until [done], 10 s at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The colour the album viewer's page view shows on its right (the front of its page). */
fun CurlView.shownColour() = CurlPage::class.java.getDeclaredMethod("getTexture", Int::class.java).apply { isAccessible = true }
    .invoke(CurlView::class.java.getDeclaredField("rightPage").apply { isAccessible = true }.get(this), CurlPage.SIDE_FRONT).let { (it as Bitmap).getPixel(0, 0) }

/** The stand-in studio server on a free port, with the app's base URL setting pointed at it. */
fun startStudioServer(context: Context): StudioServer =
    StudioServer.start(0).also { PreferenceHelper.putString(context, ApiClient.baseUrlKey, it.baseUrl()) }

/** A form POST to the server, as [token]'s session when not empty; the answer must be 200. */
fun StudioServer.post(path: String, token: String, form: String): String {
    val connection = URL(baseUrl() + path).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    if (token.isNotEmpty()) connection.setRequestProperty("Authorization", "Bearer $token")
    connection.outputStream.use { it.write(form.toByteArray()) }
    assertEquals(200, connection.responseCode)
    return connection.inputStream.bufferedReader().readText()
}

/** The seeded user (Anna, 9876543210) logged in, her session stored as the app stores it; her access token. */
fun StudioServer.logIn(context: Context): String {
    post("login-with-otp", "", "mobile_number=9876543210")
    val session = post("verify-otp", "", "mobile_number=9876543210&otp=" + lastCode("9876543210"))
    val token = Regex("\"access_token\":\"([0-9a-f]+)\"").find(session)!!.groupValues[1]
    PreferenceHelper.putString(context, "access_token", token)
    PreferenceHelper.putBoolean(context, "isUserLogin", true)
    return token
}

/** Waits as [waitFor] does until [answer] gives a value, and returns it. */
fun <T> awaitAnswer(answer: () -> T?): T {
    var value: T? = null
    waitFor { answer()?.also { value = it } != null }
    return value ?: throw AssertionError("no answer in 10 s")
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

/** Adds the album of a link and passcode as the QR screen stores it: albums' album by InsertAlbums. */
fun addAlbum(context: Context, dbHelper: DbHelper, albumUrl: String, passcode: String) {
    var added: AddAlbum? = null
    ApiRequestHelper(context).request("albums", hashMapOf("album_url" to albumUrl, "passcode" to passcode),
        AddAlbum::class.java, object : ApiResponseListener {
            override fun onSuccess(requestCode: Int, response: Any) { added = response as AddAlbum }
            override fun onFailure(requestCode: Int, response: Any) {}
            override fun onNetworkFailure(requestCode: Int) {}
        }, 1, "", false)
    InsertAlbums.insertCompletedAlbum(Gson().toJson(awaitAnswer { added }.data.album), dbHelper, context)
}

/**
 * WorkManager started for this test's application as the manifest's androidx.startup provider
 * starts it on a device. There it starts once per process; here each test has an application of
 * its own, so the one an earlier test started is forgotten first (and again by [forgetWorkManager]
 * after the test).
 */
fun startWorkManager() {
    forgetWorkManager()
    Robolectric.setupContentProvider(InitializationProvider::class.java)
}

/**
 * The app's process as a device starts it before its first screen (MainActivity): the manifest's
 * WorkManager, Firebase and Picasso providers; [forgetWorkManager] after the test.
 */
fun startAppProcess() {
    startWorkManager()
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    Robolectric.setupContentProvider(PicassoProvider::class.java)
}

fun forgetWorkManager() {
    for ((type, field) in listOf(AppInitializer::class.java to "sInstance",
            WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance")) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}

/** The user's Allow on the activity's last permission request, as a current device: [permission] alone is granted. */
fun Activity.allow(permission: String) {
    val asked = shadowOf(this).lastRequestedPermission
    shadowOf(application).grantPermissions(permission)
    onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, asked.requestedPermissions
        .map { if (it == permission) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())
}
