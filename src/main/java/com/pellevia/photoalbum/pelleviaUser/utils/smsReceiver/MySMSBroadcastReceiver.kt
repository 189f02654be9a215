package com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.pellevia.photoalbum.pelleviaUser.view.activity.OTPCheckActivity

/**
 * Receives the SMS that the SMS Retriever read for this app (the message ends in the app's hash,
 * see AppSignatureHelper) and hands the one-time code in it to the listener, or tells it that
 * the five-minute wait ran out.
 */
class MySMSBroadcastReceiver : BroadcastReceiver() {

    interface OtpListener {
        fun onOTPReceived(otp: String)
        fun onOTPTimeOut()
    }

    private var otpListener: OtpListener? = null

    fun setOtpListener(listener: OtpListener) {
        otpListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val status = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
                val code = Regex(OTPCheckActivity.OTP_REGEX).find(message)?.value ?: return
                otpListener?.onOTPReceived(code)
            }
            CommonStatusCodes.TIMEOUT -> otpListener?.onOTPTimeOut()
        }
    }
}
