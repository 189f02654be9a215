package com.common.base.app.presenter

import android.content.Context
import com.common.base.app.contract.ForgetPasswordView
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import `in`.pellevia.app.skphotography.R

/**
 * Asks the server to send a code to the phone number of a forgotten password (forgot-password);
 * when it is sent the dialog closes with that number, else the server's message is shown.
 */
class ForgetPasswordPresenter(private val view: ForgetPasswordView, private val context: Context) : ApiResponseListener {

    private var phoneNumber = ""

    fun requestOtp(phoneNumber: String?) {
        this.phoneNumber = phoneNumber ?: ""
        val params = HashMap<String, String>()
        params[AppConstants.EventIdKey.phoneNumberKey()] = this.phoneNumber
        params[AppConstants.EventIdKey.appSignatureKey()] = AppSignatureHelper(context).appSignatures.firstOrNull() ?: ""
        ApiRequestHelper(context).request("forgot-password", params, RegisterResult::class.java, this, 1, context.getString(R.string.loading))
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        view.closeDialog(phoneNumber)
    }

    override fun onFailure(requestCode: Int, response: Any) {
        ToastUtils.showError(context, (response as RegisterResult).error_message)
    }

    override fun onNetworkFailure(requestCode: Int) {}
}
