/*
 * Robolectric tests of registration, logout, login and password reset that drive the real screens
 * against a StudioServer, whose base URL is stored where ApiClient reads it. A local waitFor polls
 * while idling the main looper. enterCode either types the code or broadcasts an SMS-retrieved
 * intent. post and logInByCode call the server directly over HttpURLConnection, either to get a
 * session or to check whether a token is still accepted. Each test gets a new server in setup,
 * which is stopped in teardown, and the codes come from server.lastCode.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.database.DbHelper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutListener
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StudioServer
import java.net.HttpURLConnection
import java.net.URL

/** Sign-in as a user goes through it, against the stand-in studio server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start(0)
        // Stored under ApiClient.baseUrlKey so the app's requests go to this server.
        PreferenceHelper.putString(app, ApiClient.baseUrlKey, server.baseUrl())
        // a device build is always signed: the app hash goes with every code request
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b"))
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls done for up to 10 s from the first call, sleeping 10 ms and then idling the main
     * looper each round so callbacks posted by background work run; check throws
     * IllegalStateException "timed out" past the limit. A condition that is already true returns
     * at once, without idling.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.nextStarted(): Intent {
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept in started as
        // soon as it appears.
        waitFor { shadowOf(this).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** Enters the code in the code screen, or delivers the server's SMS as Play services do; true when the screen closed. */
    private fun enterCode(otpScreen: Activity, code: String, sms: Boolean = false): Boolean {
        // The toast count before acting, so that any new toast, such as a wrong-code message, ends
        // the wait.
        val toasts = ShadowToast.shownToastCount()
        // The broadcast carries a success status and a message that holds the code and the first
        // app signature hash.
        if (sms) app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> $code is your one-time code. " + AppSignatureHelper(app).appSignatures[0]))
        else {
            otpScreen.type(R.id.activity_register_editText_otp, code)
            otpScreen.findViewById<View>(R.id.activity_register_button_otpVerify).performClick()
        }
        // Ends when the screen finishes or shows a new toast; returning isFinishing makes a
        // refused code give false.
        waitFor { otpScreen.isFinishing || ShadowToast.shownToastCount() > toasts }
        return otpScreen.isFinishing
    }

    /** The country list as the start-up worker stores it; the login dialog needs it. */
    private fun storeCountries() {
        // Row 1 is the placeholder entry and row 108 is India with +91.
        DbHelper(app).insertCountryCode(1, "Select your country", "", "")
        DbHelper(app).insertCountryCode(108, "India", "+91", "IN")
    }

    /**
     * Reads the login flag, which is false when it was never set.
     */
    private fun loggedIn() = PreferenceHelper.getBoolean(app, "isUserLogin", false)

    private fun dialogView(activity: AppCompatActivity, tag: String): View {
        // Idles first so a dialog fragment shown just before has been added; requireView throws if
        // the fragment has no view.
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun aNewUserRegistersWithNamePhoneAndCountryAndTheCodeLogsHimIn() {
        val register = Robolectric.buildActivity(UserRegisterActivity::class.java).setup().get()
        // the country list comes from the server and India is chosen at first
        waitFor { register.countryCodeId == 108 }
        register.type(R.id.activity_user_register_username_editText, "Ravi Kumar")
        register.type(R.id.activity_user_register_phonenumber_editText, "9123456780")
        // Submit asks for confirmation in an AlertDialog, whose positive button goes on to the
        // code screen.
        register.findViewById<View>(R.id.activity_user_register_submit_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val otp = register.nextStarted()
        assertEquals(OtpCheckActivity1::class.java.name, otp.component!!.className)
        // The country's +91 is put before the typed number.
        assertEquals("+919123456780", otp.getStringExtra("mobile_number"))
        val otpScreen = Robolectric.buildActivity(OtpCheckActivity1::class.java, otp).setup().get()
        // The server's last code for this number arrives by SMS broadcast; true means the screen
        // closed.
        assertTrue(enterCode(otpScreen, server.lastCode("9123456780"), sms = true))

        assertTrue(loggedIn())
        assertEquals("Ravi Kumar", PreferenceHelper.getString(app, "user_name", ""))
        // The stored access token is accepted by users/show with 200.
        assertEquals(200, post("users/show", PreferenceHelper.getString(app, "access_token", "")))
        assertTrue(PreferenceHelper.getString(app, "refresh_token", "").isNotEmpty())
    }

    @Test
    fun aUserLogsOutAndLogsInAgainByPhoneAndAWrongCodeOrAnEmptyFieldIsRefused() {
        storeCountries()
        // The test starts already logged in, with a token from the server's own code flow.
        PreferenceHelper.putString(app, "access_token", logInByCode())
        PreferenceHelper.putBoolean(app, "isUserLogin", true)

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var loggedOut = false
        // The listener only sets loggedOut, which the wait below watches.
        LogoutFragment().apply {
            setLogoutListener(object : LogoutListener {
                override fun logoutSuccessListener() { loggedOut = true }
                override fun logoutCancelListener() {}
            })
        }.show(host.supportFragmentManager, "logout")
        // The token from before logout, kept to check afterwards that the server answers it with
        // 401.
        val token = PreferenceHelper.getString(app, "access_token", "")
        dialogView(host, "logout").findViewById<View>(R.id.fragment_logout_logout_button).performClick()
        waitFor { loggedOut }
        assertEquals(401, post("users/show", token))
        // The flag is cleared here, before the login screen is opened.
        PreferenceHelper.putBoolean(app, "isUserLogin", false)

        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        val dialog = dialogView(login, "login")
        // With empty fields the submit shows a toast and starts no screen.
        dialog.findViewById<View>(R.id.fragment_login_submitButton).performClick()
        assertEquals(app.getString(R.string.please_enter_mobile_number_and_password), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
        // Letters in the number are refused with enter_valid_mobile_number1.
        dialog.findViewById<EditText>(R.id.fragment_login_phoneNumber_textInputEditext).setText("+91987654abcd")
        dialog.findViewById<View>(R.id.fragment_login_submitButton).performClick()
        assertEquals(app.getString(R.string.enter_valid_mobile_number1), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)

        dialog.findViewById<EditText>(R.id.fragment_login_phoneNumber_textInputEditext).setText("9876543210")
        dialog.findViewById<View>(R.id.fragment_login_submitButton).performClick()
        // A valid number starts OtpCheckActivity1, which is built from the intent the login screen
        // started.
        val otp = Robolectric.buildActivity(OtpCheckActivity1::class.java, login.nextStarted()).setup().get()
        val code = server.lastCode("9876543210")
        // The wrong code always differs from the real one: it is 111111 if the real code is
        // 000000, and 000000 otherwise.
        assertFalse(enterCode(otp, if (code == "000000") "111111" else "000000"))
        assertEquals(app.getString(R.string.wrong_otp), ShadowToast.getTextOfLatestToast())
        assertFalse(loggedIn())
        // The right code, sent by SMS, then logs the user in.
        assertTrue(enterCode(otp, code, sms = true))
        assertTrue(loggedIn())
    }

    @Test
    fun aForgottenPasswordIsSetAgainAfterACode() {
        storeCountries()
        // turned while its two dialogs are shown, the screen comes back and opens them again
        val screen = Robolectric.buildActivity(UserLoginActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.activity_user_login_forgot_password_textView).performClick()
        // Runs the looper after the first click so the dialogs are shown before the screen is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle()
        val login = screen.recreate().get()
        // The click is repeated on the recreated screen, and the dialog tagged forget_password is
        // used.
        login.findViewById<View>(R.id.activity_user_login_forgot_password_textView).performClick()
        val dialog = dialogView(login, "forget_password")
        dialog.findViewById<EditText>(R.id.fragment_forget_password_phoneNumber_textInputEditext).setText("9876543210")
        dialog.findViewById<View>(R.id.fragment_forget_password_submitButton).performClick()

        // Password reset goes through OTPCheckActivity, not OtpCheckActivity1, and the code is
        // typed.
        val codeScreen = Robolectric.buildActivity(OTPCheckActivity::class.java, login.nextStarted()).setup().get()
        codeScreen.type(R.id.activity_register_editText_otp, server.lastCode("9876543210"))
        codeScreen.findViewById<View>(R.id.activity_register_button_otpVerify).performClick()
        // A right code shows the set-password layout on the same screen.
        waitFor { codeScreen.findViewById<View>(R.id.set_password_layout).visibility == View.VISIBLE }
        codeScreen.type(R.id.fragment_new_setPassword_newPassword_tne, "newpass1")
        codeScreen.type(R.id.fragment_new_setPassword_confirmPassword_tne, "newpass1")
        codeScreen.findViewById<View>(R.id.fragment_new_setPassword_btn_submit).performClick()
        // Saving the new password starts the login screen.
        assertEquals(UserLoginActivity::class.java.name, codeScreen.nextStarted().component!!.className)
    }

    /** A session of the seeded user, as the server's own sign-in calls give it. */
    private fun logInByCode(): String {
        // Asks for a code for the seeded number and then verifies the server's last code; the
        // access token is taken from the reply as lowercase hex, and !! fails the test if none is
        // found.
        post("login-with-otp", "", "mobile_number=9876543210")
        val body = StringBuilder()
        post("verify-otp", "", "mobile_number=9876543210&otp=" + server.lastCode("9876543210"), body)
        return Regex("\"access_token\":\"([0-9a-f]+)\"").find(body)!!.groupValues[1]
    }

    /**
     * Sends form as the POST body even when empty, adds a Bearer header only for a non-empty
     * token, and appends the reply to body only on 200, because HttpURLConnection throws when
     * reading the input stream of an error reply; the status code is returned in every case.
     */
    private fun post(path: String, token: String, form: String = "", body: StringBuilder? = null): Int {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        if (token.isNotEmpty()) connection.setRequestProperty("Authorization", "Bearer $token")
        connection.outputStream.use { it.write(form.toByteArray()) }
        val code = connection.responseCode
        if (code == 200) body?.append(connection.inputStream.bufferedReader().readText())
        return code
    }
}
