/*
 * Logs a user in on the studio server, opens CommonSettingsActivity and asserts that it hosts
 * ResetPasswordDialogFragment by default. The test then submits that form twice. A wrong old
 * password must produce a refusal toast. The right one must produce the success toast and start
 * MainActivity. The server starts with each test instance and stops after each test.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.view.View
import android.widget.EditText
import com.pellevia.photoalbum.pelleviaUser.logIn
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.waitFor
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Changing the password in CommonSettingsActivity's reset screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordDialogFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = startStudioServer(app)

    @After
    fun stopServer() = server.stop()

    @Test
    fun aLoggedInUserChangesHisPasswordAndAWrongOldOneIsRefused() {
        // The session must exist before the activity is built, so that the form submits as this
        // user.
        server.logIn(app)
        // the screen CommonSettingsActivity shows by default ("fragment" 0)
        val host = Robolectric.buildActivity(CommonSettingsActivity::class.java).setup().get()
        assertEquals(ResetPasswordDialogFragment::class.java, host.fragment!!.javaClass)
        // The new password and its confirmation are set to the same value, so only the old
        // password can make the request fail. The toast count is taken before the click, and the
        // helper waits for a higher count because the reply arrives asynchronously.
        fun change(old: String, new: String) {
            host.findViewById<EditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie).setText(old)
            host.findViewById<EditText>(R.id.dialog_fragment_resetPassword_newPassword_tie).setText(new)
            host.findViewById<EditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie).setText(new)
            val toasts = ShadowToast.shownToastCount()
            host.findViewById<View>(R.id.dialog_fragment_resetPassword_btn_submit).performClick()
            waitFor { ShadowToast.shownToastCount() > toasts }
        }

        change("wrong1", "newpass1")
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast())
        change("secret1", "newpass1")
        assertEquals(app.getString(R.string.password_changed_successfully), ShadowToast.getTextOfLatestToast())
        // nextStartedActivity pops the intent that the successful change started, and its
        // component must be MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
