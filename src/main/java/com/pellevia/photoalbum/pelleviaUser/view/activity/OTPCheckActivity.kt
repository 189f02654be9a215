/*
 * Verifies a one-time code sent to the phone number passed in the launching intent, then swaps the
 * screen to a set-password form. onCreate reads the number, starts the SMS Retriever and, once it
 * starts, registers a receiver whose listener stores the code, verifies it at once and fills the
 * input field. The verify button sends the stored code in preference to a typed one. Presenter
 * callbacks through the view interfaces then reveal the password form, restart the screen or open
 * the login screen. otpRetrieved and phoneNumber are shared across these paths, and onDestroy
 * cancels the timer and unregisters the receiver.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.mvp.view.BaseView
import app.mvp.view.OtpCheckView
import app.mvp.setpassword.SetPasswordView
import app.mvp.presenter.OtpCheckPresenterImpl
import app.mvp.presenter.SetPasswordPresenterImpl
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.MySMSBroadcastReceiver
import `in`.pellevia.app.skphotography.R

class OTPCheckActivity :
    AppCompatActivity(),
    OtpCheckView, SetPasswordView,
    BaseView {

    /**
     * Empty until an SMS is read; once set, the verify button ignores the typed field and sends
     * this value.
     */
    var otpRetrieved = ""
    private val smsBroadcastReceiver by lazy {
        MySMSBroadcastReceiver()
    }

    var otp_check: ViewStub? = null
    var otp: String? = null
    var otpCheckPresenterImpl: OtpCheckPresenterImpl? = null
    var phoneNumber: String? = null
    var getPhoneNumber: Bundle? = null
    var editCodeView: EditText? = null
    var button: Button? = null
    var toolbar: Toolbar? = null
    var setPasswordPresenterImpl: SetPasswordPresenterImpl? = null
    var resendOtpTextView: TextView? = null
    var new_password: String? = null
    var confirm_password: String? = null
    private var resendOtpTimer: CountDownTimer? = null

    private fun startResendOtpCountDown() {
        // Counts down 60 seconds, ticking once per second, and keeps the resend link unclickable
        // until it finishes.
        resendOtpTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val countDown = millisUntilFinished / 1000
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp)?.apply {
                    // countDown stays at or below 59, so the minutes part is always 0. For
                    // example, 45000 ms left gives countDown 45 and the text "... 0 : 45 ...".
                    text =
                        "${getString(R.string.time_left_to_resend_otp)} ${countDown / 60} : $countDown ${getString(
                            R.string.seconds
                        )}"
                    isClickable = false
                }
            }

            // After the full minute the link becomes clickable again and its label returns to the
            // resend prompt.
            override fun onFinish() {
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp).apply {
                    isClickable = true
                    text = getString(R.string.actvity_register_textView_otp_resendOtp)
                }
            }
        }.start()
    }

    /**
     * Checks its rules in order and puts only the first failure's message on that field's layout.
     * For example, new "abc12" and confirm "abc12" pass both empty checks, then fail the length
     * check (5 < 6), so the error appears under the new-password field. setPassword is called only
     * when every check passes.
     */
    private fun validatePassword(phoneNumber: String) {
        var errorText: String?
        var inputKunji: TextInputLayout?

        if (findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text.isNullOrEmpty()) {
            errorText = getString(R.string.cant_leave_empty)
            inputKunji = findViewById(R.id.fragment_new_setPassword_newPassword_tnl)
        } else if (findViewById<TextInputEditText>(R.id.fragment_new_setPassword_confirmPassword_tne)?.text.isNullOrEmpty()) {
            errorText = getString(R.string.cant_leave_empty)
            inputKunji = findViewById(R.id.fragment_new_setPassword_confirmPassword_tnl)
        } else if (findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text?.length!! <
            6
        ) {
            errorText =
                getString(R.string.password_min_lenght)
            inputKunji = findViewById(R.id.fragment_new_setPassword_newPassword_tnl)
        } else if (findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text
                .toString() != findViewById<TextInputEditText>(
                R.id.fragment_new_setPassword_confirmPassword_tne
            )?.text.toString()
        ) {
            errorText =
                getString(R.string.confirm_password_should_be_same_as_set_password)
            inputKunji = findViewById(R.id.fragment_new_setPassword_confirmPassword_tnl)
        } else {
            // By this point both fields hold the same text, so reading the confirm field gives the
            // same password.
            this.new_password =
                findViewById<TextInputEditText>(R.id.fragment_new_setPassword_confirmPassword_tne).text.toString()
            setPasswordPresenterImpl?.setPassword(this.new_password, phoneNumber)
            return
        }
        inputKunji?.error = errorText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and screen recording of this screen, which holds codes
        // and passwords.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_otp_check_studio)

        toolbar = findViewById<View>(R.id.otp_toolbar) as Toolbar
        toolbar!!.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        toolbar!!.title = getString(R.string.app_name)
        setSupportActionBar(this.toolbar)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)

        resendOtpTextView = findViewById(R.id.activity_register_textView_otp_resendOtp)
        // Returning true consumes the touch, so tapping the background only hides the keyboard.
        findViewById<ConstraintLayout>(R.id.otp_activity_layout).setOnTouchListener { _, _ ->
            KeyboardUtils.hideKeyboard(this)
            true
        }
        AppLogger.log2("verifyOTP", "1")
        val smsRetrieverClient = SmsRetriever.getClient(this)
        // The receiver is registered only if this task succeeds, which is why onDestroy guards
        // unregisterReceiver.
        val task = smsRetrieverClient.startSmsRetriever()
        task.addOnSuccessListener {
            AppLogger.log2("verifyOTP", "2")
            findViewById<TextView>(R.id.activity_register_textView_otp_infoText).text =
                "${getString(R.string.message1)} +91$phoneNumber ${getString(R.string.message2)}"
            val initListener = object : MySMSBroadcastReceiver.OtpListener {
                override fun onOTPReceived(otp: String) {
                    AppLogger.log2("verifyOTP", "3")
                    Log.e("onOTPReceivedd", "OTP received")
                    this@OTPCheckActivity.otpRetrieved = otp
                    // Verification starts as soon as the SMS arrives, without waiting for the
                    // button. The field is then filled so the user sees the code that was used.
                    this@OTPCheckActivity.otpCheckPresenterImpl!!.verifyOtp(
                        this@OTPCheckActivity.phoneNumber!!,
                        otp
                    )
                    findViewById<EditText>(R.id.activity_register_editText_otp).setText(otp.toEditable())
                }

                override fun onOTPTimeOut() {
                    Toast.makeText(this@OTPCheckActivity, "TimeOut", Toast.LENGTH_SHORT).show()
                }
            }
            smsBroadcastReceiver.setOtpListener(initListener)
            registerReceiver(
                smsBroadcastReceiver,
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            )
        }
        // A failed start is ignored, and the user must type the code by hand.
        task.addOnFailureListener {}
        this.otpCheckPresenterImpl = OtpCheckPresenterImpl(this, this)
        this.getPhoneNumber = intent?.extras
        // Requires the launching intent to carry extras with a "phoneNumber" entry. Missing extras
        // make the !! throw.
        this.phoneNumber = this.getPhoneNumber!!.getString("phoneNumber")
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        this.editCodeView = findViewById<View>(R.id.activity_register_editText_otp) as EditText
        this.editCodeView!!.requestFocus()
        // Clears the field and asks the presenter to send a new code.
        this.resendOtpTextView!!.setOnClickListener {
            findViewById<EditText>(R.id.activity_register_editText_otp).setText("")
            this.otpCheckPresenterImpl?.sendOtp(phoneNumber)
        }
        findViewById<Button>(R.id.activity_register_button_otpVerify).setOnClickListener {
            // An OTP read from the SMS wins over the typed one
            val enteredOtp = if (this.otpRetrieved.isEmpty()) {
                // An empty field shows a toast and stops without calling the presenter.
                if (findViewById<EditText>(R.id.activity_register_editText_otp).text.toString()
                        .isEmpty()
                ) {
                    ToastUtils.ToastMaker.show(this, getString(R.string.please_enter_otp))
                    return@setOnClickListener
                }
                AppLogger.log2(
                    "otp",
                    findViewById<EditText>(R.id.activity_register_editText_otp).text.toString()
                )
                // Fewer than six characters, such as "1234", also stops with a length error.
                if (findViewById<EditText>(R.id.activity_register_editText_otp).text.toString().length < 6) {
                    ToastUtils.ToastMaker.show(this, getString(R.string.otp_length_error_message))
                    return@setOnClickListener
                }
                findViewById<EditText>(R.id.activity_register_editText_otp).text.toString()
            } else
                this.otpRetrieved
            this.verifyOTP(enteredOtp)
        }
        startResendOtpCountDown()
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, which happens when the
     * retriever failed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling prevents onTick and onFinish from running findViewById on a destroyed
        // activity.
        resendOtpTimer?.cancel()
        try {
            unregisterReceiver(smsBroadcastReceiver)
        } catch (e: Exception) {
            AppLogger.log2("unregisterReceiver", "$e")

        }
    }

    /**
     * Returns true for every item. Only the toolbar's home arrow closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            this.finish()
        }

        return true
    }

    /**
     * Hides the OTP stub and shows the password form in the same activity. The submit handler
     * captures the phoneNumber argument that is passed in here.
     */
    override fun getPhoneNumber(phoneNumber: String) {
        findViewById<View>(R.id.otp_viewstub)!!.visibility = View.GONE
        findViewById<View>(R.id.set_password_layout).visibility = View.VISIBLE
        setPasswordPresenterImpl = SetPasswordPresenterImpl(this, this)
        val button = findViewById<Button>(R.id.fragment_new_setPassword_btn_submit)
        button?.setOnClickListener { this.validatePassword(phoneNumber) }
    }

    override fun getPhoneNumberResponse() {
        // recreate rebuilds the activity with the same intent, so onCreate runs again and the OTP
        // step starts over with a fresh retriever and timer.
        recreate()
    }

    /**
     * Both phoneNumber and the code must be non-null here, or the !! throws before the presenter
     * is reached.
     */
    private fun verifyOTP(otpRetrieved: String?) {
        AppLogger.log2("verifyOTP", otpRetrieved!!)
        KeyboardUtils.hideKeyboard(this)
        otpCheckPresenterImpl!!.verifyOtp(phoneNumber!!, otpRetrieved)
    }

    /**
     * The presenter's success path leads to the login screen through sendResponse.
     */
    override fun callUserLoginActivity() {
        sendResponse()
    }

    fun sendResponse() {
        ToastUtils.ToastMaker.showSuccess(this, getString(R.string.success))
        // The receiver is unregistered in onDestroy, which also copes with a retriever that never
        // started and so never registered it.
        startActivity(Intent(this, UserLoginActivity::class.java))
        // finish removes this screen from the back stack, so Back from login does not return here.
        finish()
    }

    fun showToast(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Matches a run of one to six digits.
         */
        val OTP_REGEX = "[0-9]{1,6}"
    }

    override fun showToastMessage(errorMessage: String) {
        // Switches the toolbar title to the password step before showing the presenter's message.
        toolbar!!.title = "Set Password"
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Wraps the String so it can be passed to EditText.setText as an Editable.
     */
    private fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

}
