/*
 * Shows a secure, transparent-background dialog where the user types a mobile number or e-mail to
 * start a password reset. onCreateView builds the view and presenter and wires the submit button
 * to startValidate, which checks connectivity, then validates the input as a ten-digit number, a
 * "+"-prefixed number or an e-mail, normalising it into mobile_number. afterValidate passes that
 * value to ForgetPasswordPresenter.requestOtp. The presenter reports back through closeDialog,
 * which dismisses and forwards the number to the ActivityCallbacks listener.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.ViewIds
import com.common.base.app.contract.ForgetPasswordView
import com.common.base.app.listener.ActivityCallbacks
import com.common.base.app.presenter.ForgetPasswordPresenter
import com.google.android.material.textfield.TextInputEditText
import com.pellevia.photoalbum.pelleviaUser.utils.AlertUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import `in`.pellevia.app.skphotography.R

/**
 * Dialog that takes a mobile number or e-mail for the forgot-password flow. The fragment manager
 * re-creates a shown dialog with the empty constructor, without its context and listener, and that
 * dialog closes.
 */
@SuppressLint("ValidFragment")
class ForgetPasswordDialogFragment() : DialogFragment(),
    ForgetPasswordView {
    /**
     * Inflated root view, set in onCreateView and searched again by startValidate.
     */
    var fPView: View? = null
    /**
     * Current input; startValidate may overwrite it with the ten-digit form before afterValidate
     * sends it.
     */
    var mobile_number: String? = null
    var forgetPasswordPresenterImpl: ForgetPasswordPresenter? = null
    lateinit var FPContext: Context
    lateinit var FPListener: ActivityCallbacks

    /**
     * The only way FPContext and FPListener get set; the empty constructor leaves both
     * uninitialised.
     */
    constructor(FPContext: Context, FPListener: ActivityCallbacks) : this() {
        this.FPContext = FPContext
        this.FPListener = FPListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning before any use of FPContext avoids the exception a lateinit property throws
        // when read unset.
        if (!::FPListener.isInitialized) {
            dismiss()
            return null
        }
        // FLAG_SECURE keeps the dialog out of screenshots and non-secure displays.
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        fPView = inflater.inflate(R.layout.fragment_forget_password, container, false)
        forgetPasswordPresenterImpl = ForgetPasswordPresenter(this, FPContext)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

        val textInputEditText =
            fPView!!.findViewById<TextInputEditText>(ViewIds.fragment_forget_password_phoneNumber_textInputEditext)
        if (textInputEditText != null) {
            val textInputEditText1 =
                fPView!!.findViewById<TextInputEditText>(ViewIds.fragment_forget_password_phoneNumber_textInputEditext)
            // Puts the cursor after the trimmed text length, so trailing spaces stay behind the
            // cursor.
            textInputEditText.setSelection(
                textInputEditText1!!.text!!.trim().length
            )
        }
        val submitBtn = fPView!!.findViewById<Button>(ViewIds.fragment_forget_password_submitButton)!!
        submitBtn.setOnClickListener {
            startValidate()
        }

        return fPView!!
    }

    /**
     * ForgetPasswordView callback: dismisses first, then hands the number to the listener.
     */
    override fun closeDialog(phoneNumber: String) {
        this.dismiss()
        AppLogger.logger.log("step", "success")
        FPListener.sendResponseFromForgetPassword(phoneNumber)


    }


    fun checkVaildEmailOrNot(emailOrNumber: CharSequence): Boolean {
        val regex = "[A-Za-z0-9-_.]+@[A-Za-z0-9-_]+(?:\\.[A-Za-z0-9]+)+".toRegex()
        return regex.containsMatchIn(emailOrNumber)
    }

    // True when every character parses as a digit
    fun String.isInteger(): Boolean {
        // Each character is parsed alone with toInt; any non-digit throws NumberFormatException
        // and yields false, e.g. "98765a" gives false.
        for (element in indices) {
            val c = this[element]
            try {
                for (element1 in indices) {
                    this[element1].toString().toInt()
                }
            } catch (nfe: NumberFormatException) {
                return false
            } catch (ex: NullPointerException) {
                return false
            }
        }
        return true
    }

    // Keeps the last ten digits, dropping the country code
    fun getOriginalPhoneNumber(number: String): String {
        // Throws for strings shorter than ten; startValidate calls it only after the length check
        // has passed, since || short-circuits.
        return number.substring(number.length - 10)
    }

    fun startValidate() {
        val textInputEditText =
            fPView!!.findViewById<TextInputEditText>(ViewIds.fragment_forget_password_phoneNumber_textInputEditext)

        mobile_number = textInputEditText!!.text.toString()
        AppLogger.logger.log("ForgetPasswordDialogFragment :", "number: $mobile_number")
        // Connectivity is checked first, so offline input gets the offline alert and no
        // validation.
        val isConnected = NetworkUtils.checker.isConnected(FPContext)
        if (!isConnected) {
            AlertUtils.alertDialogs.show(
                FPContext,
                resources.getString(R.string.you_are_offline),
                resources.getString(R.string.check_connection)
            )

        } else {
            // Whitespace-only input counts as empty and gets the warning toast.
            if (mobile_number!!.trim().length > 0) {
                if (mobile_number!!.isInteger()) {
                    // Digits-only input must be exactly ten long: "9876543210" passes,
                    // "919876543210" is rejected.
                    if (mobile_number!!.length != 10) {
                        ToastUtils.toastMaker.show(
                            FPContext,
                            getString(R.string.enter_valid_mobile_number1)
                        )
                        return
                    }
                } else if (mobile_number!!.contains("+")) {
                    // Accepts 13 characters that start with "+" and end in ten digits, then cuts
                    // the text to those ten digits.
                    if (mobile_number!!.length != 13 || !mobile_number!!.startsWith("+") ||
                        !getOriginalPhoneNumber(mobile_number!!).isInteger()
                    ) {
                        ToastUtils.toastMaker.show(
                            FPContext,
                            getString(R.string.enter_valid_mobile_number1)
                        )
                        return
                    } else {
                        // "+919876543210" is 13 characters, so substring(3) leaves "9876543210".
                        mobile_number = getOriginalPhoneNumber(mobile_number!!)
                    }

                } else if (!checkVaildEmailOrNot(mobile_number!!)) {
                    ToastUtils.toastMaker.show(
                        FPContext,
                        getString(R.string.enter_valid_email)
                    )
                    return
                }

                afterValidate()

            } else {
                ToastUtils.toastMaker.showWarning(
                    FPContext,
                    getString(R.string.please_enter_mobile_number_and_password)
                )
            }
        }
    }

    fun afterValidate() {
        // activity!! requires the fragment to be attached when submit is pressed.
        KeyboardUtils.keyboardHider.hideKeyboard(this.activity!!)
        forgetPasswordPresenterImpl?.requestOtp(mobile_number)


    }
}
