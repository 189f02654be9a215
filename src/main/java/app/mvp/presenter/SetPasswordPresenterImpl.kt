/*
 * Sends the new password together with the verified phone number to set-password and routes the
 * answer to the view. A success moves on to login, and a refusal shows the server's error_message
 * through the view.
 */
package app.mvp.presenter

import android.content.Context
import app.mvp.setpassword.SetPasswordView
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import `in`.pellevia.app.skphotography.R

/**
 * Sets a new password for the phone number whose code was just checked (set-password); the
 * server's message is shown when it refuses.
 */
class SetPasswordPresenterImpl(private val view: SetPasswordView, private val context: Context) : ApiResponseListener {

    fun setPassword(password: String?, phoneNumber: String) {
        val params = HashMap<String, String>()
        // A null password is sent as an empty string, so the request always goes out, and the
        // server decides whether to refuse it.
        params["password"] = password ?: ""
        params[AppConstants.EventIdKey.phoneNumberKey()] = phoneNumber
        ApiRequestHelper(context).request("set-password", params, ApiResponse::class.java, this, 1, context.getString(R.string.loading))
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        view.callUserLoginActivity()
    }

    override fun onFailure(requestCode: Int, response: Any) {
        view.showToastMessage((response as ApiResponse).error_message)
    }

    /**
     * A network failure neither notifies the view nor shows a message, so the form stays as it
     * was.
     */
    override fun onNetworkFailure(requestCode: Int) {}
}
