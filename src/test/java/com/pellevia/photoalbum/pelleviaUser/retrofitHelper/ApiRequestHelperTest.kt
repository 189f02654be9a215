/*
 * Sends the app's requests through ApiRequestHelper, with form fields, and JsonApiRequestHelper,
 * with a JSON body, from a bare Robolectric activity to a local studio server. Every answer
 * reaches the shared listener, which appends it to answers as a kind and a payload. next waits
 * until either an answer arrives or the helper starts an activity, then removes the first answer.
 * logIn must run before profile or profilePhotoUrl, because it stores the tokens those requests
 * send. The server can then expire tokens, turn on maintenance or raise versions, which checks the
 * refresh path, the ending of the session and the status screens.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper

import android.app.Activity
import android.content.Intent
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.UserProfileResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
import com.pellevia.photoalbum.pelleviaUser.waitFor
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity
import com.pellevia.photoalbum.pelleviaUser.view.common.ServerMaintainenceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StudioServer

/** The app's requests through both helpers to the stand-in server, the token refresh and the status screens. */
@RunWith(RobolectricTestRunner::class)
class ApiRequestHelperTest {

    private val phone = "9876543210"
    private lateinit var server: StudioServer
    private lateinit var activity: Activity
    /**
     * Filled by the listener and emptied by next, one answer per request; an answer left over
     * would be read by the following request.
     */
    private val answers = mutableListOf<Pair<String, Any?>>()

    /**
     * Each callback records its kind; network failures carry no payload.
     */
    private val listener = object : ApiResponseListener {
        override fun onSuccess(requestCode: Int, response: Any) {
            answers += "success" to response
        }

        override fun onFailure(requestCode: Int, response: Any) {
            answers += "failure" to response
        }

        override fun onNetworkFailure(requestCode: Int) {
            answers += "network" to null
        }
    }

    @Before
    fun start() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        server = startStudioServer(activity)
    }

    @After
    fun stop() = server.stop()

    /**
     * Fields come as name-value pairs, with fields[k] the key and fields[k + 1] its value, so the
     * count must be even; request code 1 and an empty string go with every form request.
     */
    private fun form(url: String, vararg fields: String, model: Class<*> = RegisterResult::class.java): Pair<String, Any?>? {
        val map = HashMap<String, String>()
        for (k in fields.indices step 2) map[fields[k]] = fields[k + 1]
        ApiRequestHelper(activity).request(url, map, model, listener, 1, "", false)
        return next()
    }

    /** The first answer the listener gets, or null when none comes (the helper opened a screen instead). */
    private fun next(): Pair<String, Any?>? {
        // Stops on either an answer or a started activity; peek leaves the started intent in place
        // for the test to read.
        waitFor { answers.isNotEmpty() || shadowOf(activity).peekNextStartedActivity() != null }
        return answers.removeFirstOrNull()
    }

    /** Logs in as the seeded customer by one-time code and stores the tokens, as the code screen does. */
    private fun logIn(): String {
        // Asking for a code for the seeded number returns the user_random_id that the verify step
        // needs.
        val sent = form("login-with-otp", "mobile_number", phone, "login_type", "1")!!.second as RegisterResult
        // A wrong code must be refused before the real code, read back with server.lastCode, is
        // accepted.
        assertEquals("failure", form("verify-otp", "user_random_id", sent.user_random_id, "otp", "000000x")!!.first)
        val login = form("verify-otp", "user_random_id", sent.user_random_id, "otp", server.lastCode(phone),
            model = LoginResults::class.java)!!.second as LoginResults
        // Stored under the keys the helpers read, so later requests go out with this session.
        PreferenceHelper.putString(activity, "access_token", login.data.access_token)
        PreferenceHelper.putString(activity, "refresh_token", login.data.refresh_token)
        PreferenceHelper.putBoolean(activity, "isUserLogin", true)
        return login.data.access_token
    }

    private fun profile() = form("users/show", "last_updated_at", "0", model = UserProfileResult::class.java)

    /** The profile photo's fresh URL, asked for with a JSON body as the profile screen does. */
    private fun profilePhotoUrl(imageId: Int): Pair<String, Any?>? {
        val ids = JsonArray()
        // Each entry pairs an image id with a type; the answer holds one image per entry.
        ids.add(JsonObject().apply { addProperty("id", imageId); addProperty("type", 5) })
        JsonApiRequestHelper(activity).request("albums/image", JsonObject().apply { add("image_ids", ids) },
            RefreshImageUrl::class.java, listener, 4)
        return next()
    }

    @Test
    fun formAndJsonRequestsComeBackAsTheCallersModels() {
        logIn()
        val user = (profile()!!.second as UserProfileResult).user
        assertEquals("Anna Joseph", user.name)
        // The first image in the answer must carry a success status and an original URL under
        // /media/original.
        val image = (profilePhotoUrl(user.profile_image.id)!!.second as RefreshImageUrl).data.images[0]
        assertEquals("success", image.status)
        assertTrue(image.detail.original_url.contains("/media/original/" + user.profile_image.image))
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheRequestSentAgain() {
        val first = logIn()
        // The next profile request meets an expired token; the helper refreshes, stores a new
        // access token and resends, so the caller still gets one success.
        server.expireAccessTokens()
        assertEquals("Anna Joseph", (profile()!!.second as UserProfileResult).user.name)
        val second = PreferenceHelper.getString(activity, "access_token", "")
        assertNotEquals(first, second)

        server.expireAccessTokens()
        val user = (profile()!!.second as UserProfileResult).user
        server.expireAccessTokens()
        assertEquals("success", (profilePhotoUrl(user.profile_image.id)!!.second as RefreshImageUrl).data.images[0].status)
        // Each refresh and resend produce exactly one answer, which next already took, so nothing
        // is left in answers.
        assertTrue(answers.isEmpty())
    }

    @Test
    fun aRequestSentAgainAfterATokenRefreshLeavesNoProgressDialogShowing() {
        logIn()
        val user = (profile()!!.second as UserProfileResult).user
        server.expireAccessTokens()
        assertEquals("success", (profilePhotoUrl(user.profile_image.id)!!.second as RefreshImageUrl).data.images[0].status)
        // No dialog may still be showing once the resent request has answered.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun failedRefreshClearsTheSessionAndOpensRegistration() {
        logIn()
        server.expireAccessTokens()
        // With both tokens expired the refresh fails too, so no answer comes and the helper starts
        // registration instead.
        server.expireRefreshTokens()
        assertEquals(null, profile())
        assertEquals(UserRegisterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The stored access token and the login flag are both cleared.
        assertEquals("", PreferenceHelper.getString(activity, "access_token", ""))
        assertEquals(false, PreferenceHelper.getBoolean(activity, "isUserLogin", false))
    }

    @Test
    fun anUnreachableServerIsReportedAsANetworkFailure() {
        // A base URL at port 9 on the loopback address makes the connection fail, and the helper
        // reports that through onNetworkFailure.
        PreferenceHelper.putString(activity, ApiClient.baseUrlKey, "http://127.0.0.1:9/api/")
        assertEquals("network", form("country-codes")?.first)
    }

    @Test
    fun tooOldVersionAndMaintenanceOpenTheirScreens() {
        // With the server's versions set to 5 and the app sending version_code 1, the helper opens
        // the force-update screen and gives no answer.
        server.setVersions("5", "5")
        assertEquals(null, form("app-update-status", "version_code", "1"))
        val update: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(AppForceUpdateActivity::class.java.name, update.component!!.className)
        // Building the started screen from its intent checks that it can be created with what the
        // helper put in it.
        Robolectric.buildActivity(AppForceUpdateActivity::class.java, update).setup()

        // In maintenance mode even the country-codes request opens the maintenance screen instead
        // of answering.
        server.setMaintenance(true)
        assertEquals(null, form("country-codes"))
        val maintenance: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(ServerMaintainenceActivity::class.java.name, maintenance.component!!.className)
        Robolectric.buildActivity(ServerMaintainenceActivity::class.java, maintenance).setup()
    }
}
