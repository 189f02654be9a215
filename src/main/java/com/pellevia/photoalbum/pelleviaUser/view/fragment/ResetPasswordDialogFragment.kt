/*
 * A dialog that lets a user change their password. It reads old, new and confirm fields and checks
 * them in a fixed order, then sends the old and new values as a "reset-password" request through
 * ApiRequestHelper, with this fragment as the listener. onAttach stores the context that
 * onCreateView needs to build the helper, so attaching must come before the view is created. On
 * success it shows a toast and starts MainActivity; on failure it shows the error message from the
 * server. The window is marked secure so that screenshots cannot capture it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

import `in`.pellevia.app.skphotography.R

import java.util.HashMap

class ResetPasswordDialogFragment : androidx.fragment.app.DialogFragment(),
    ApiResponseListener {
    /**
     * Root view inflated in onCreateView; validate and the touch handlers find every widget
     * through it, so calling them before onCreateView throws because the lateinit is still unset.
     */
    lateinit var resetPasswordDialogFragmentView: View

    /**
     * Built in onCreateView from mContext; sendPasswordToApi returns without sending anything if
     * this is still null.
     */
    var networkCall: ApiRequestHelper? = null

    /**
     * Assigned only in validate's final branch, just before sendPasswordToApi reads them; reading
     * either one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var oldPassword: String
    lateinit var newPassword: String

    /* flag weather password is showing or not */
    var passwordShown: Boolean? = false

    /**
     * Saved in onAttach; later uses force-unwrap it or cast it to Activity, so they depend on the
     * fragment still being attached.
     */
    var mContext: Context?=null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext=context
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while passwords
        // are on screen; activity!! throws if the fragment is detached.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        resetPasswordDialogFragmentView =
            inflater.inflate(R.layout.fragment_reset_password_studio, container, false)
        // Depends on onAttach having already set mContext, otherwise the !! throws.
        networkCall = ApiRequestHelper(mContext!!)

        resetPasswordDialogFragmentView.findViewById<Button>(R.id.dialog_fragment_resetPassword_btn_submit)
            .setOnClickListener(object: android.view.View.OnClickListener {
                override fun onClick(view: android.view.View?)
                {
                    validate()
                }
            })

        resetPasswordDialogFragmentView.findViewById<ConstraintLayout>(R.id.resetPassword_relative_layout)
            .setOnClickListener(object: android.view.View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    // Tapping the background layout hides the keyboard; the cast assumes the
                    // attached context is an Activity.
                    KeyboardUtils.hide(mContext as Activity)
                }
            })

        return resetPasswordDialogFragmentView
    }

    private fun addPasswordViewToggle()
    {
        // On each ACTION_UP the flag flips (false to true, true to false), a line is logged, and
        // the event is consumed by returning true; other actions return false and pass on to the
        // layout.
        resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_oldPassword_til).setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean
            {
                val log = AppLogger
                if (event!!.action == MotionEvent.ACTION_UP)
                {
                    if (passwordShown!!) {
                        passwordShown = false
                        log.log("ResetPasswordDialogFragment :"
                            , "inside addPasswordViewToggle if" )


                    } else {
                        passwordShown = true

                        log.log("ResetPasswordDialogFragment :"
                            , "inside addPasswordViewToggle if else " )

                    }
                    return true
                }

                return false
            }
        })

    }


    /**
     * Returns the old-password TextInputLayout, typed as a plain View.
     */
    private fun findTogglePasswordButton(): View
    {
        // the TextInputLayout of the old password field
        val layout = resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_oldPassword_til)
        return layout
    }


    /* Initializing error which is required */
    private fun validate()
    {
        //if old_password
        if (TextUtils.isEmpty(resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie)?.text))

        {
            // The checks run top to bottom and stop at the first one that fails, so each submit
            // sets at most one field error.
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_oldPassword_til)?.error = getString(R.string.cant_leave_empty)
            return
        }
        // if new_password is empty or not
        else if (TextUtils.isEmpty(resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie)?.text)) {
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_newPassword_til)?.error = getString(R.string.cant_leave_empty)

            return
        }
        // if confirm new password is empty or not
        else if (TextUtils.isEmpty(resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie)?.text)) {
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_confirmPassword_tnl)?.error = getString(R.string.cant_leave_empty)
            return
        }
        // check for minimum length of new_password
        else if (resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie)?.text!!.length < 6) {
            // Counts characters after the empty checks have passed, so the text is non-null here:
            // "abcde" (5) fails, "abcdef" (6) passes.
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_newPassword_til)?.error = getString(R.string.password_min_lenght)
            return
        }
        // check weather new_password and cofirm new_password are same or not
        else if (resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie)
                        ?.text.toString() != resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie)
                        ?.text.toString()) {
            // On a mismatch only the confirm field is cleared, so the user types the confirmation
            // again while the new password stays.
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_confirmPassword_tnl)?.error = getString(R.string.confirm_password_should_be_same_as_set_password)
            resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie)?.setText("")
            return
        }
        else if (resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie)
                            ?.text?.toString() ==
                resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie)!!.text.toString() )
        {
            // Uses exact string equality, so "Secret1" and "secret1" count as different; when they
            // are equal, both the new and confirm fields are cleared.
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_newPassword_til)?.error =
              getString(R.string.old_password_and_new_password_cannot_be_same)
                    resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie)?.setText("")
            resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie)?.setText("")

            return
        }

        else {
            oldPassword =
                resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie)!!.text.toString()
            // Read from the confirm field, which by this point equals the new-password field, so
            // both give the same value.
            newPassword =
                resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie)!!.text.toString()
            sendPasswordToApi()

        }
    }


    private fun sendPasswordToApi() {

        // The keys old_password and new_password name the request fields; the values come from the
        // fields set by validate.
        val params = HashMap<String, String>()
        params["old_password"] = oldPassword
        params["new_password"] = newPassword

        // Exits quietly if onCreateView never built the helper.
        networkCall?: return
        // Request code 1 marks this call in the listener callbacks; the response is parsed as
        // ApiResponse and the loading string is passed with the request.
        networkCall!!.request("reset-password", params, ApiResponse::class.java,
            this ,
            1, getString(R.string.loading))

    }

    override fun onSuccess(requestCode: Int, response: Any) {
        // Shows the success toast and then moves to MainActivity.
        ToastUtils.showSuccess(mContext!!, getString(R.string.password_changed_successfully))

        goToMainActivity()
    }


    /**
     * Has the OnTouchListener signature. For the old-password layout, ACTION_DOWN shows the text
     * in plain form and ACTION_UP masks it again, each with a short toast. It returns true for
     * every view and action.
     */
    fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (view.id == R.id.dialog_fragment_resetPassword_oldPassword_til) {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    Toast.makeText(context, "show" , Toast.LENGTH_SHORT).show()
                    resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie).setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance() // show password
                    )

                }
                MotionEvent.ACTION_UP -> {
                    resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie).setTransformationMethod(
                        PasswordTransformationMethod.getInstance() // hide password
                    )
                    Toast.makeText(context, "hide" , Toast.LENGTH_SHORT).show()
                }
            }
        }
        return true
    }


    fun goToMainActivity() {
        // Built from mContext and carries the string extra "frag" with value "4".
        val paymentSuccessfullIntent = Intent(mContext, MainActivity::class.java)
        paymentSuccessfullIntent.putExtra("frag", "4")
        startActivity(paymentSuccessfullIntent)
    }


    override fun onFailure(requestCode: Int, response: Any) {
        // Casts the response to ApiResponse, so any other type throws ClassCastException; its
        // error_message becomes the error toast.
        val apiResponse = response as ApiResponse
        ToastUtils.showError(mContext!!, apiResponse.error_message)
    }



    /**
     * A network failure shows no message and leaves the dialog as it is.
     */
    override fun onNetworkFailure(requestCode: Int) {

    }


}
