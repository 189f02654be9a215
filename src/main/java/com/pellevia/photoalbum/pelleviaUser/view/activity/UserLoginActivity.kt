package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.common.base.app.listener.ActivityCallbacks
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ForgetPasswordDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener
import `in`.pellevia.app.skphotography.R

/**
 * The login screen the app sends a guest to: it opens the login dialog (phone number or e-mail,
 * then a one-time code in OtpCheckActivity1), and the forgotten-password dialog, whose code is
 * checked in OTPCheckActivity before a new password is set.
 */
class UserLoginActivity : AppCompatActivity(), LoginDialogListener, ActivityCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_login)
        findViewById<View>(R.id.activity_user_login_button).setOnClickListener { showLogin() }
        findViewById<View>(R.id.activity_user_login_forgot_password_textView).setOnClickListener {
            ForgetPasswordDialogFragment(this, this).show(supportFragmentManager, "forget_password")
        }
        if (savedInstanceState == null) showLogin()
    }

    private fun showLogin() = LoginDialogFragment(this, this).show(supportFragmentManager, "login")

    override fun closeDialog(mobileNumber: String, userRandomId: String, isPhoneNumber: Boolean) {
        val intent = Intent(this, OtpCheckActivity1::class.java)
        intent.putExtra("user_random_id", userRandomId)
        intent.putExtra(AppConstants.EventIdKey.mobileNumberKey(), mobileNumber)
        intent.putExtra(AppConstants.EventIdKey.flagKey(), isPhoneNumber)
        startActivity(intent)
        finish()
    }

    override fun sendResponseFromForgetPassword(phoneNumber: String?) {
        startActivity(Intent(this, OTPCheckActivity::class.java).putExtra("phoneNumber", phoneNumber))
        finish()
    }
}
