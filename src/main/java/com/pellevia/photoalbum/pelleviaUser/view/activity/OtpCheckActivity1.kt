package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.MySMSBroadcastReceiver
import `in`.pellevia.app.skphotography.R

/**
 * The one-time-code screen that every login and registration path opens next. The caller has sent
 * the request that made the server send a code (apiName with hashMap, kept here to send it again
 * for a new code) and passes the user_random_id of the answer, the number or e-mail the code went
 * to (mobileNumberKey) and whether that is a phone number (flagKey). A right code (verify-otp)
 * starts the session: its tokens and the user's details are stored, the user counts as logged in,
 * and the app opens again at its start screen.
 */
class OtpCheckActivity1 : AppCompatActivity(), ApiResponseListener {

    companion object {
        var apiName = ""
        var hashMap = HashMap<String, String>()
    }

    private var userRandomId = ""
    private var networkCall: ApiRequestHelper? = null
    private val smsBroadcastReceiver = MySMSBroadcastReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_otp_check_studio)
        val toolbar = findViewById<Toolbar>(R.id.otp_toolbar)
        toolbar.title = getString(R.string.app_name)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        networkCall = ApiRequestHelper(this)
        userRandomId = intent.getStringExtra("user_random_id") ?: ""
        val sentTo = if (intent.getBooleanExtra(AppConstants.EventIdKey.flagKey(), true))
            intent.getStringExtra(AppConstants.EventIdKey.mobileNumberKey()) else getString(R.string.your_email)
        findViewById<TextView>(R.id.activity_register_textView_otp_infoText).text =
            "${getString(R.string.message1)} $sentTo ${getString(R.string.message2)}"
        findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp).setOnClickListener {
            networkCall?.request(apiName, hashMap, RegisterResult::class.java, this, 2, getString(R.string.loading))
        }
        findViewById<View>(R.id.activity_register_button_otpVerify).setOnClickListener {
            val otp = findViewById<EditText>(R.id.activity_register_editText_otp).text.toString().trim()
            if (otp.isEmpty()) {
                ToastUtils.show(this, getString(R.string.please_enter_otp))
            } else if (otp.length < 6) {
                ToastUtils.show(this, getString(R.string.otp_length_error_message))
            } else {
                KeyboardUtils.hideKeyboard(this)
                val params = HashMap<String, String>()
                params["user_random_id"] = userRandomId
                params["otp"] = otp
                networkCall?.request("verify-otp", params, LoginResults::class.java, this, 1, getString(R.string.loading))
            }
        }
        // The retriever hands the SMS that ends in the app's hash to the receiver: its code is entered
        // and verified as the button does.
        SmsRetriever.getClient(this).startSmsRetriever()
        smsBroadcastReceiver.setOtpListener(object : MySMSBroadcastReceiver.OtpListener {
            override fun onOTPReceived(otp: String) {
                findViewById<EditText>(R.id.activity_register_editText_otp).setText(otp)
                findViewById<View>(R.id.activity_register_button_otpVerify).performClick()
            }

            override fun onOTPTimeOut() {}
        })
        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(smsBroadcastReceiver, filter, RECEIVER_EXPORTED)
        else registerReceiver(smsBroadcastReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(smsBroadcastReceiver)
        super.onDestroy()
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        if (requestCode == 2) {
            val result = response as RegisterResult
            userRandomId = result.user_random_id
            ToastUtils.showSuccess(this, result.success_message)
            return
        }
        val session = (response as LoginResults).data
        PreferenceHelper.putString(this, "access_token", session.access_token)
        PreferenceHelper.putString(this, "refresh_token", session.refresh_token)
        PreferenceHelper.putString(this, "user_name", session.user.name)
        PreferenceHelper.putString(this, "user_email", session.user.email)
        PreferenceHelper.putString(this, "phone_number", session.user.phone_number)
        PreferenceHelper.putBoolean(this, "isUserLogin", true)
        ToastUtils.showSuccess(this, getString(R.string.success))
        // The launcher activity is MainActivity; the new task drops the sign-in screens below it.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // A guest's booking is confirmed by this code: the bookings open over the start screen.
            if (intent.getBooleanExtra("isComeFromBookMeBeforeLogin", false)) {
                startActivities(arrayOf(it, Intent(this, EventsBookAndBookListActivity::class.java)))
            } else {
                startActivity(it)
            }
        }
        finish()
    }

    override fun onFailure(requestCode: Int, response: Any) {
        ToastUtils.showError(this,
            if (requestCode == 2) (response as RegisterResult).error_message else getString(R.string.wrong_otp))
    }

    override fun onNetworkFailure(requestCode: Int) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
