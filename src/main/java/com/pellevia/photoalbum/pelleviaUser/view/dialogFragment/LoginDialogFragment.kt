/*
 * Shows a login dialog that takes a phone number or an email, checks it and asks the server for a
 * login code through ApiRequestHelper, with this fragment as the response listener. onCreateView
 * builds the view, the helpers and the country spinner. The spinner's selection keeps countryCode
 * current. startValidate fills mobile_number, typedCountryCode and isPhoneNumber, then
 * afterValidate sends the request. onSuccess reads those same fields to build the value it hands
 * to listener.closeDialog. Every method reads mContext, and most read fPView, so the two-argument
 * constructor and onCreateView must come before any other call.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AlertUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import `in`.pellevia.app.skphotography.R

/**
 * The lint check is suppressed because this fragment receives its context and listener through the
 * constructor. The fragment manager re-creates a shown dialog (after a rotation or process death)
 * with the empty constructor, without them, and that dialog closes.
 */
@SuppressLint("ValidFragment")
class LoginDialogFragment() : DialogFragment(), ApiResponseListener {

    /**
     * Set only by the secondary constructor; reading it after the empty constructor throws, which
     * is why onCreateView checks listener first.
     */
    lateinit var mContext: Context
    lateinit var listener : LoginDialogListener

    constructor(mContext: Context, listener: LoginDialogListener) : this() {
        this.mContext = mContext
        this.listener = listener
    }

    /**
     * Root view inflated in onCreateView; startValidate and setCountriesInSpinner find their
     * widgets through it with !!, so they must run after inflation.
     */
    var fPView: View? = null
    /**
     * Written by startValidate on each valid submit and read in onSuccess to decide how
     * closeDialog's first argument is built.
     */
    var isPhoneNumber = false


    /**
     * Raw field text; for "+" input it is replaced by the last ten digits, and for an email it
     * stays the email address.
     */
    var mobile_number: String? = null
    /**
     * Holds the first three characters of a "+" number, e.g. "+91"; null means onSuccess falls
     * back to the spinner's countryCode.
     */
    var typedCountryCode: String? = null

    // Check Email address validation
    fun checkValidEmailOrNot(emailOrNumber: CharSequence): Boolean {
        val pattern = Regex("[A-Za-z0-9-_.]+@[A-Za-z0-9-_]+(?:\\.[A-Za-z0-9]+)+")
        return pattern.containsMatchIn(emailOrNumber)
    }

    // Getting latest 10 character phone number
    fun getOriginalPhoneNumber(number: String): String {
        // Keeps the last ten characters, e.g. "+919876543210" gives "9876543210"; it throws for
        // input shorter than ten, so callers check the length first.
        return number.substring(number.length - 10)
    }


    // Extension function to check the valid Phone number
    fun String.isInteger(): Boolean {
        for (i in 0 until this.length) {
            this[i]
        }
        try {
            // Converts each character on its own, so any non-digit throws NumberFormatException
            // and gives false; an empty string gives true because the loop never runs.
            for (j in 0 until this.length) {
                this[j].toString().toInt()
            }
        } catch (e: NumberFormatException) {
            return false
        } catch (e: NullPointerException) {
            return false
        }
        return true
    }

    // Validate the UI and navigate to corresponding Screen
    fun navigateToVerify(isname: Boolean) {
        // Sends the request without startValidate's checks, so mobile_number must already hold a
        // value.
        if (!isname) {
            afterValidate()
        }
    }

    var apiCall : ApiRequestHelper? = null
    var dbHelper : DbHelper? = null
    /**
     * Default until the spinner setup or a selection replaces it with a country's code from the
     * database.
     */
    var countryCode: String? = "+91"

    /**
     * Holds names only, in the same order as allCountries, so a spinner position is also the index
     * of that country's code.
     */
    var countryListAdapter: ArrayAdapter<String>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null before anything else avoids touching the uninitialized mContext.
        if (!::listener.isInitialized) {
            dismiss()
            return null
        }
        // FLAG_SECURE blocks screenshots and display of this window on non-secure screens.
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        fPView = inflater.inflate(R.layout.fragment_login, container, false)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        apiCall = ApiRequestHelper(mContext)
        dbHelper = DbHelper(mContext)

        val lastCharInEt = fPView!!.findViewById<EditText>(R.id.fragment_login_phoneNumber_textInputEditext)

        if (null != lastCharInEt) {
            // Puts the cursor at the end of the trimmed text; with trailing spaces it sits before
            // them.
            lastCharInEt.setSelection(lastCharInEt.text?.trim()?.length!!)
        }

        val loginUserEt = fPView!!.findViewById<Button>(R.id.fragment_login_submitButton)
        loginUserEt.setOnClickListener {
            startValidate()
        }


        val noAccount = fPView!!.findViewById<TextView>(R.id.fragment_forget_password_dont_hveAcc_textView)
        noAccount.setOnClickListener {
            dismiss()
            startActivity(Intent(mContext, UserRegisterActivity::class.java))
        }



        // Must follow the inflation and the DbHelper creation above, since it uses both.
        setCountriesInSpinner()


        return fPView!!
    }

    fun setCountriesInSpinner() {

        val cursor = dbHelper?.getCountryCodes()
        AppLogger.log("Dumping in AllCountries", DatabaseUtils.dumpCursorToString(cursor))

        val allCountries = ArrayList<CountryWithCode>()
        // A null DbHelper or cursor throws here; an empty table skips the loop and leaves the list
        // empty.
        if (cursor?.count!! > 0) {
            cursor.moveToFirst()
            do {
                val id = cursor.getInt(cursor.getColumnIndex("id"))
                val countryName = cursor.getString(cursor.getColumnIndex("country_name"))
                val countryCode = cursor.getString(cursor.getColumnIndex("country_code"))

                allCountries.add(CountryWithCode(id, countryName, countryCode))
                // after setting all values goto next row
            } while (cursor.moveToNext())

        } // if condition of cursor count
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppLogger.log("allCountries", allCountries.size.toString())

        // Same order as allCountries, so index i in the spinner matches allCountries[i].
        val spinnerArray: MutableList<String> =
            ArrayList(allCountries.size)
        for (i in allCountries) {
            spinnerArray.add(i.name)
        }

        countryListAdapter =
            object : ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
                spinnerArray
            ) {
                // The first row cannot be picked from the drop-down; getDropDownView greys it to
                // show that.
                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val tv = view as TextView
                    if (position == 0) {
                        // Set the disable item text color
                        tv.setTextColor(Color.GRAY)
                    } else {
                        tv.setTextColor(Color.BLACK)
                    }
                    return view
                }
            }

        val spinner = fPView!!.findViewById<Spinner>(R.id.fragment_login_country_spinner)

        spinner.adapter = countryListAdapter

        try {
          // getPosition returns -1 when no name equals "India". countryCode is set here as well
          // because the selection listener is attached only below.
          val pos =   countryListAdapter!!.getPosition("India")
            countryCode = allCountries[pos].countryCode
            fPView!!.findViewById<Spinner>(R.id.fragment_login_country_spinner).setSelection(pos)
            AppLogger.log("Spinner pos", "$pos  ${countryListAdapter!!.getItem(pos)} $countryCode")
        } catch (e: ArrayIndexOutOfBoundsException) {}





        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?,
                                        view: View?, position: Int, id: Long) {
                // item selected  position

                countryCode = allCountries[position].countryCode
                AppLogger.log("UserRegisterActivity :", "position : $position : id : $countryCode")
            }

            // Keeps the previous countryCode.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }






    }

    fun startValidate() {
        // The text is not trimmed, so leading or trailing spaces make isInteger fail.
        mobile_number = fPView!!.findViewById<TextInputEditText>(R.id.fragment_login_phoneNumber_textInputEditext).text.toString()
        AppLogger.log("ForgetPasswordDialogFragment :", "number: $mobile_number")
        // Cleared on each submit so a code typed in an earlier attempt is not reused.
        typedCountryCode = null

        /* Check the number & email is entered or NOT */
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            var youAreOffline = resources.getString(R.string.you_are_offline)
            var checkConnection = resources.getString(R.string.check_connection)
            AlertUtils.showAlertDialog(mContext, youAreOffline,  checkConnection)

        } else if (mobile_number!!.trim().toString().isNotEmpty()) {
            var isValidate = false
            when {
                // Input without "+" must be all digits and exactly ten long. Input with "+" must
                // start with it, be exactly 13 characters and end in ten digits, which are sent.
                // Anything else is treated as an email.
                mobile_number!!.isInteger() -> {
                    //if the user entered only number then it is easy to validate
                    when {
                        // "9876543210" passes; "98765" is all digits but fails the length check
                        // and gets the invalid-number toast.
                        mobile_number!!.length == 10 -> {
                            isPhoneNumber = true
                            isValidate = true
                        }
                        else -> isValidate = false
                    }
                }
                mobile_number!!.contains("+") -> {
                    when {
                        // "+919876543210" has length 13, starts with "+" and ends in ten digits,
                        // so typedCountryCode becomes "+91" and mobile_number becomes
                        // "9876543210".
                        mobile_number!!.length == 13 && mobile_number!!.startsWith("+") && getOriginalPhoneNumber(mobile_number!!).isInteger() -> {
                            typedCountryCode = mobile_number!!.substring(0, 3)
                            mobile_number = getOriginalPhoneNumber(mobile_number!!)
                            isPhoneNumber = true
                            isValidate = true
                        }
                        else -> isValidate = false
                    }
                }
                else -> {
                    //   Here it validates for email
                    when {
                        // Any input containing "+" is judged as a phone number, so it never
                        // reaches this email check.
                        checkValidEmailOrNot(mobile_number!!) -> {
                            isPhoneNumber = false
                            isValidate = true
                        }
                        else -> {
                            ToastUtils.showToast(mContext, getString(R.string.enter_valid_email))
                            return // press again and recheck for valid input
                        }
                    }
                }
            }
            /* if the UI is clear from validation then proceed further */
            when (isValidate) {
                true -> {
                    afterValidate()
                }
                else -> ToastUtils.showToast(mContext, getString(R.string.enter_valid_mobile_number1))
            }
        } else {
            ToastUtils.showErrorToast(mContext, getString(R.string.please_enter_mobile_number_and_password ))
        }
    }

    fun afterValidate() {

        val loginApiName = "login-with-otp"
        // activity!! requires the fragment to still be attached when this runs.
        KeyboardUtils.hideKeyboard(activity!!)

        val appSignatureHelper = AppSignatureHelper(mContext)
        val sign = appSignatureHelper.appSignatures
        val loginType = 1
        val clientId = PreferenceHelper.getString(mContext, "client_id", "")

        val params = HashMap<String,String>()
        params[AppConstants.clientIdKey] = clientId!!
        // The same key carries an email address when isPhoneNumber is false.
        params[AppConstants.mobileKey] = mobile_number!!
        params[AppConstants.signatureKey] = sign[0]
        params[AppConstants.loginTypeKey] = loginType.toString()

        // The API name and the same params are stored on OtpCheckActivity1's shared fields before
        // the request goes out.
        OtpCheckActivity1.apiName = loginApiName
        OtpCheckActivity1.hashMap = params

        // Request code 1; the reply is parsed as RegisterResult and delivered to onSuccess or
        // onFailure on this fragment.
        apiCall?.request(loginApiName, params, RegisterResult::class.java, this, 1, "")

    }



    /**
     * A network failure shows nothing and leaves the dialog open.
     */
    override fun onNetworkFailure(requestCode: Int) {}

    override fun onSuccess(requestCode: Int, response: Any) {
        val result = response as RegisterResult
        // The dialog closes before the listener is called, so the listener acts after it is gone.
        dismiss()
        // For a phone number the country code is joined to the number, for example "+91" followed by the ten digits.
        // isPhoneNumber tells the listener whether the value was a phone number or an email.
        listener.closeDialog(if (isPhoneNumber) (typedCountryCode ?: countryCode) + mobile_number else mobile_number!!, result.user_random_id, isPhoneNumber)
    }

    override fun onFailure(requestCode: Int, response: Any) {
        val result = (response as RegisterResult)
        // The dialog stays open with its input, so the user can correct it and submit again.
        ToastUtils.showToast(mContext, result.error_message)
    }
}
