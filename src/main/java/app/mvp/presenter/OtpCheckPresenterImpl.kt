/*
 * Drives the code step of a password reset. sendOtp posts the phone number and the app's SMS
 * signature to resend-otp as request 1, and verifyOtp posts the number and the typed code to
 * verify-otp as request 2. The single onSuccess/onFailure pair tells the two apart by that request
 * code. verifyOtp stores the number first because the view later receives it from this field.
 */
package app.mvp.presenter

import android.content.Context
import app.mvp.view.OtpCheckView
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import `in`.pellevia.app.skphotography.R

/**
 * The code check of the forgotten-password path: sends a new code to the phone number
 * (resend-otp) and checks the one the user enters (verify-otp); a right code opens the password
 * form of the view.
 */
class OtpCheckPresenterImpl(private val view: OtpCheckView, private val context: Context) : ApiResponseListener {

    /**
     * One helper serves both requests. Its answers come back through this object's
     * ApiResponseListener methods.
     */
    private val networkCall = ApiRequestHelper(context)
    /**
     * Only verifyOtp sets this field. A success of request 1 never reads it.
     */
    private var phoneNumber = ""

    fun sendOtp(phoneNumber: String?) {
        val params = HashMap<String, String>()
        params[AppConstants.EventIdKey.phoneNumberKey()] = phoneNumber ?: ""
        // Takes the first app signature, or an empty string when there is none, so the key is
        // always present in the form.
        params[AppConstants.EventIdKey.appSignatureKey()] = AppSignatureHelper(context).appSignatures.firstOrNull() ?: ""
        networkCall.request("resend-otp", params, RegisterResult::class.java, this, 1, context.getString(R.string.loading))
    }

    fun verifyOtp(phoneNumber: String, otp: String?) {
        this.phoneNumber = phoneNumber
        val params = HashMap<String, String>()
        params[AppConstants.EventIdKey.phoneNumberKey()] = phoneNumber
        params["otp"] = otp ?: ""
        networkCall.request("verify-otp", params, LoginResults::class.java, this, 2, context.getString(R.string.loading))
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        // Request 1 (resend) shows the server's success message and then tells the view a new code
        // went out.
        if (requestCode == 1) {
            ToastUtils.showSuccess(context, (response as RegisterResult).success_message)
            view.getPhoneNumberResponse()
        } else {
            // Any other request code is the verify request. The response body is not read, and the
            // view gets the number stored by verifyOtp.
            view.getPhoneNumber(phoneNumber)
        }
    }

    override fun onFailure(requestCode: Int, response: Any) {
        // A failed resend shows the server's error_message. A failed verify shows the fixed
        // wrong-code text instead.
        ToastUtils.showError(context,
            if (requestCode == 1) (response as RegisterResult).error_message else context.getString(R.string.wrong_otp))
    }

    /**
     * Network failures are ignored: no message is shown and the view is not called.
     */
    override fun onNetworkFailure(requestCode: Int) {}
}
