package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StudioServer
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ResetPasswordDialogFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start(0)
        PreferenceHelper.putString(app, ApiClient.baseUrlKey, server.baseUrl())
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun aLoggedInUserChangesHisPasswordAndAWrongOldOneIsRefused() {
        post("login-with-otp", "mobile_number=9876543210")
        val session = post("verify-otp", "mobile_number=9876543210&otp=" + server.lastCode("9876543210"))
        PreferenceHelper.putString(app, "access_token", Regex("\"access_token\":\"([0-9a-f]+)\"").find(session)!!.groupValues[1])

        // as CommonSettingsActivity shows it: in a container of its screen
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, ResetPasswordDialogFragment()).commitNow()
        fun change(old: String, new: String) {
            host.findViewById<EditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie).setText(old)
            host.findViewById<EditText>(R.id.dialog_fragment_resetPassword_newPassword_tie).setText(new)
            host.findViewById<EditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie).setText(new)
            val toasts = ShadowToast.shownToastCount()
            host.findViewById<View>(R.id.dialog_fragment_resetPassword_btn_submit).performClick()
            val end = System.currentTimeMillis() + 10_000
            while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        change("wrong1", "newpass1")
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast())
        change("secret1", "newpass1")
        assertEquals(app.getString(R.string.password_changed_successfully), ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    private fun post(path: String, form: String): String {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.inputStream.bufferedReader().readText()
    }
}
