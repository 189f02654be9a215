package stubserver

import android.content.Context
import android.os.Looper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * For app tests: the stand-in server on a free port with the app's base_url setting pointed at it,
 * and the seeded user's session (Anna, 9876543210) as the server's own sign-in calls give it.
 */
class AppSession(private val app: Context) {

    val server: StudioServer = StudioServer.start(0)

    init {
        PreferenceHelper.putString(app, ApiClient.baseUrlKey, server.baseUrl())
    }

    /** Anna logged in, her session stored as the app stores it; returns her access token. */
    fun logIn(): String {
        post("login-with-otp", "", "mobile_number=9876543210")
        val session = post("verify-otp", "", "mobile_number=9876543210&otp=" + server.lastCode("9876543210"))
        val token = Regex("\"access_token\":\"([0-9a-f]+)\"").find(session)!!.groupValues[1]
        PreferenceHelper.putString(app, "access_token", token)
        PreferenceHelper.putBoolean(app, "isUserLogin", true)
        return token
    }

    /** A form POST to the server, as [token]'s session when not empty; the answer must be 200. */
    fun post(path: String, token: String, form: String): String {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        if (token.isNotEmpty()) connection.setRequestProperty("Authorization", "Bearer $token")
        connection.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(200, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }

    fun stop() = server.stop()

    companion object {
        /** Turns the main looper (where the app's answers arrive) until [done], for 10 s at most. */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }
}
