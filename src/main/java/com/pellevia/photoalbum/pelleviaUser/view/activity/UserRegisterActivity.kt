/*
 * Runs a registration screen that collects a name, a phone number, an optional email and a
 * country, then posts a register request and moves to OtpCheckActivity1 on success. The country
 * spinner is filled from a local table, and that table is downloaded once through request code 5
 * when it is empty. startValidate stores the form values in fields, then mobileNumberConfirmation
 * asks the user to confirm the number, and startRegister reads the same fields. Every network
 * reply arrives in onSuccess or onFailure and is routed by the integer code passed to request. The
 * spinner keeps countryCodeId and countryCode up to date for validation and for the OTP screen.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.common.base.app.listener.ActivityCallbacks
import app.database.DbHelper

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ResendOtpResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AlertUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EmailValidator
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionHelper2 as PermissionHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.utils.searchablespinnerlibrary.SearchableSpinner
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.SetPasswordDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.SetAddressDialogFragment

import `in`.pellevia.app.skphotography.R

/**
 * Acts as the listener for the network helper and for the password, address and activity
 * callbacks. Results come back into this class rather than through separate objects.
 */
class UserRegisterActivity : AppCompatActivity() ,
        SetPasswordDialogFragment.SetPasswordFragmentListener ,
        ApiResponseListener ,
        SetAddressDialogFragment.SetAddressFragmentListener ,
        ActivityCallbacks{


    var toolBar : Toolbar? = null
    var edtxt_first_name : EditText? = null
    var edtxt_mobil_number : EditText? = null
    var edtxt_otp : EditText? = null
    var edtxt_email : EditText? = null
    var txtviewResendOtp : TextView? = null
    internal var firstName : String? = null
    internal var phone_number : String? = null
    internal var email : String? = null
    internal var gender : Int? = null
    internal var otp : String? = null
    var typeOfFunction  = 0

    var networkCall : ApiRequestHelper? = null
    var wait : ProgressDialog? = null
    private var preferences : SharedPreferences? = null
    internal var mContext : Context? = null
    var dbHelper : DbHelper? = null
    /**
     * A value of 0 means no country is chosen yet, and both startValidate and startRegister stop
     * while it is 0. A selection fills it from the id column of the chosen table row.
     */
    var countryCodeId : Int = 0
    /**
     * This prefix is prepended to the 10-digit number sent to the OTP screen. It stays "+91" until
     * the spinner reports a selection, which replaces it with that row's country_code.
     */
    var countryCode : String = "+91"


    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        window.setFlags (WindowManager.LayoutParams.FLAG_SECURE , WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.activity_user_register_studio)

        val title: TextView = findViewById(R.id.activity_event_toolbar_title)
        title.setText(getString(R.string.app_name))

        val button: ImageView = findViewById(R.id.activity_event_toolbar_arrow)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })


        // Every request below passes this activity as the listener, so replies come back to
        // onSuccess and onFailure.
        networkCall = ApiRequestHelper(this)


        //hiding keyboard when clicking anywhere on the screen
        val mainView: ConstraintLayout = findViewById(R.id.activity_user_register_constraint_layout)
        // Returning true consumes touches on the background layout, so a tap outside the fields
        // only hides the keyboard.
        mainView.setOnTouchListener { _ , _ ->
            KeyboardUtils.hideKeyboard(this)
            true
        }


        //inflating views
        mContext = this
        preferences = mContext?.getSharedPreferences(AppConstants.EventIdKey.preferencesName() , MODE_PRIVATE)
        // dbHelper holds the country table that getCountries and setCountriesInSpinner read. It
        // has to exist before getCountries runs at the end of onCreate.
        dbHelper = DbHelper(mContext!!)
        edtxt_first_name = findViewById(R.id.activity_user_register_username_editText)
        edtxt_mobil_number = findViewById(R.id.activity_user_register_phonenumber_editText)
        edtxt_email = findViewById(R.id.activity_user_register_email_editText)

        //Click listeners
        findViewById<View>(R.id.activity_user_register_submit_button)?.setOnClickListener {  v ->
            v.startAnimation(AnimationUtils.loadAnimation(this@UserRegisterActivity , R.anim.button_click_animation))
            // Validation runs first, and only a passing form reaches the confirmation dialog and
            // then startRegister.
            startValidate()
        }

        findViewById<CardView>(R.id.activity_user_register_goto_login_cardView).setOnClickListener {
            // The dialog reports a mobile number, a user id and a checkbox state. These are
            // forwarded to OtpCheckActivity1 under the same three extras that the registration
            // success branch uses.
            val dFrag = LoginDialogFragment(this , object : LoginDialogListener {
                override fun closeDialog(mobileNumber : String , userRandomId : String , isCheckBoxChecked : Boolean) {
                    val activityLogin = Intent(
                            this@UserRegisterActivity ,
                            OtpCheckActivity1::class.java
                    )
                    activityLogin.putExtra("user_random_id" , userRandomId)
                    activityLogin.putExtra(
                            AppConstants.EventIdKey.mobileNumberKey() ,
                            mobileNumber
                    )
                    activityLogin.putExtra(
                            AppConstants.EventIdKey.checkBoxCheckedKey() ,
                            isCheckBoxChecked
                    )
                    startActivity(activityLogin)
                }
            })

            dFrag.show(supportFragmentManager , "tag")
        }
        // This runs last, after dbHelper and networkCall are set, and fills the spinner either
        // from the table or by downloading it.
        getCountries()
    }

    private fun showSetAddressFragment(){
        val setAddressDialogFragment = SetAddressDialogFragment()
        setAddressDialogFragment.listenerObject(this)
        setAddressDialogFragment.isCancelable = false
        setAddressDialogFragment.show(supportFragmentManager , "tag")
    }

    /**
     * Instead of showing a fragment, this starts OTPCheckActivity with the number that
     * startValidate stored. It is reached from request code 1 and from setAddressFragmentResponse.
     */
    private fun showSetPasswordFragment(){

        AppLogger.log("step" , "success1")
        val activityLogin = Intent(this , OTPCheckActivity::class.java)
        activityLogin.putExtra("phoneNumber" , phone_number)
        startActivity(activityLogin)
    }

    fun resizeIconOnEditText(){
        // The icon size is 37 dp converted to pixels. At density 2.0, Math.round(74.0) gives 74 px
        // per side. setCompoundDrawables uses the bounds set here, so setBounds must run first.
        val factor : Float = this.getResources().getDisplayMetrics().density
        val width = Math.round(37 * factor)
        val height = Math.round(37 * factor)

        var imgIcon = getResources().getDrawable(R.drawable.drawable_ic_user)
        imgIcon.setBounds(0 , 0 , width , height)
        findViewById<EditText>(R.id.activity_user_register_username_editText).setCompoundDrawables(imgIcon , null , null , null)


        imgIcon = getResources().getDrawable(R.drawable.drawable_ic_phone)
        imgIcon.setBounds(0 , 0 , width , height)
        findViewById<EditText>(R.id.activity_user_register_phonenumber_editText).setCompoundDrawables(
                imgIcon ,
                null ,
                null ,
                null
        )


        imgIcon = getResources().getDrawable(R.drawable.drawable_ic_mail)
        imgIcon.setBounds(0 , 0 , width , height)
        findViewById<EditText>(R.id.activity_user_register_email_editText).setCompoundDrawables(
                imgIcon ,
                null ,
                null ,
                null
        )
    }


    /**
     * The checks run in order and stop at the first failure: required fields, name characters,
     * phone length, then the email and country rules. Email may be left empty only when
     * countryCodeId is 108. Any other nonzero id needs a valid email, and 0 asks for a country.
     */
    private fun startValidate() {

        firstName = edtxt_first_name?.text.toString()
        phone_number = edtxt_mobil_number?.text.toString()
        email = edtxt_email?.text.toString()
        if (firstName!!.isEmpty() || phone_number!!.trim().isEmpty()) {
            ToastUtils.ToastMaker.showWarningToast(this, getString(R.string.please_fill_all_the_fields))
        } else {
            // Both patterns allow letters and spaces, and the first also allows dots. So "J. Doe"
            // passes while "Doe1" fails.
            if ( !( firstName!!.matches("[a-zA-Z. ]+".toRegex())
                            || firstName!!.matches("[a-zA-Z ]+".toRegex() ) ) ) {
                ToastUtils.ToastMaker.showWarningToast(this, getString(R.string.type_only_letters_in_name_field))
            } else if (phone_number!!.length != 0 && (phone_number == null || phone_number!!.length != 10) && (phone_number == null || phone_number!!.length != 13)) {
                ToastUtils.ToastMaker.showToast(this, getString(R.string.enter_valid_mobile_number1))
            }
            else if (email!!.isNotEmpty()) {
                if (EmailValidator.isValid(email!!)) {
                    KeyboardUtils.hideKeyboard(this)
                    mobileNumberConfirmation()
                } else {
                    ToastUtils.ToastMaker.showToast(this, getString(R.string.your_email_is_incorrect))
                }
            } else if (countryCodeId == 0){
                ToastUtils.ToastMaker.showToast(this, getString(R.string.select_your_country))
            }
            else if(countryCodeId == 108){
                KeyboardUtils.hideKeyboard(this)
                mobileNumberConfirmation()
            }
            else {
                // For every nonzero id except 108, the email hint is switched before the user is
                // told an email is required.
                val emailString = findViewById<TextInputLayout>(R.id.activity_user_register_email_editText_til)
                emailString.hint = getString(R.string.activity_user_register_editText_email1)
                ToastUtils.ToastMaker.showToast(this, getString(R.string.you_must_give_email))
            }
        }
    }

    /**
     * Only OK continues to startRegister. setCancelable(false) keeps the dialog from being
     * dismissed by touching outside it.
     */
    private fun mobileNumberConfirmation() {
        val builder1: AlertDialog.Builder = AlertDialog.Builder(this , R.style.AlertDialogTheme);
        builder1.setTitle(resources.getString(R.string.phonenumber_confirmation));
        builder1.setMessage(resources.getString(R.string.otp_phonenumber_confirmation) + phone_number);

        builder1.setPositiveButton(
                resources.getString(R.string.ok) ,
                object: DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        startRegister()
                    }
                }
        );
        builder1.setNegativeButton(resources.getString(R.string.cancel)) { di, _ -> di.cancel() };
        builder1.setCancelable(false);
        builder1.show();

    }

    /**
     * This reads firstName, phone_number and email as stored by startValidate, so it must run
     * after that method.
     */
    private fun startRegister() {
        if (email!!.isEmpty()) {
            email = ""
        }
        // Only the first entry of the list from AppSignatureHelper is sent, so that list must not
        // be empty.
        val appSignature: List<String> = AppSignatureHelper(applicationContext).getAppSignatures()
        val params = HashMap<String , String>()
        params.put(
                AppConstants.EventIdKey.clientIdKey() ,
                PreferenceHelper.SharedPrefsHelper.get(this , "client_id" , "")!!
        )
        params.put(
                AppConstants.EventIdKey.phoneNumberKey() ,
                getOriginalPhoneNumber(phone_number!!)
        )
        params.put(
                AppConstants.EventIdKey.firstNameKey() ,
                firstName!!
        )
        params.put(
                AppConstants.EventIdKey.emailKey() ,
                email!!
        )
        params.put(
                AppConstants.EventIdKey.appSignatureKey() ,
                appSignature[0]
        )
        params.put(
                AppConstants.EventIdKey.typeKey() ,
                1.toString()
        )
        // The email branch of startValidate never checks the country, so the check is repeated
        // here. On 0 the user is prompted and the country list is reloaded.
        if (countryCodeId != 0) {
            params.put("country_code_id" , "" + countryCodeId)
            // The request name and the exact form map are stored in OtpCheckActivity1's companion
            // fields before the request is sent.
            OtpCheckActivity1.apiName = "register"
            OtpCheckActivity1.hashMap = params
            AppLogger.log("UserRegisterActivity" , "HashMap->" + Gson().toJson(params))
            // Request code 2 routes the reply to the register branches of onSuccess and onFailure.
            // The last argument is the progress text.
            networkCall?.request(
                    "register" ,
                    params ,
                    RegisterResult::class.java ,
                    this@UserRegisterActivity ,
                    2 ,
                    "Registering..."
            )
        } else {
            ToastUtils.ToastMaker.showToast(this, getString(R.string.select_your_country))
            getCountries()
        }
    }


    /**
     * Rows are counted inside use, so the cursor is closed afterwards. An empty table triggers a
     * download with code 5, whose success branch stores the rows and then fills the spinner.
     * Otherwise the spinner is filled directly. The isGetAllCountries flag is only logged here and
     * takes no part in the decision.
     */
    fun getCountries() {

        AppLogger.log(
            "IS_GET_ALL_COUNTRIES" , PreferenceHelper.SharedPrefsHelper.get(
                this ,
                "isGetAllCountries" ,
                false
            )
                .toString()
        )
        if (dbHelper!!.getCountryCodes().use { it.count } == 0) {
            val params = HashMap<String , String>()
            // The request sends a single fixed parameter pair.
            params.put("sf" , "dsf")
            networkCall?.request(
                    "country-codes",
                    params,
                    CountryCodes::class.java,
                    this@UserRegisterActivity,
                    5,
                    ""
            )
        }else {
            setCountriesInSpinner()
        }
    }

    var countryListAdapter : ArrayAdapter<String>? = null

    /**
     * Rebuilds the list from the table on each call. allCountries and the adapter's names share
     * the same order, so one spinner position indexes both.
     */
    fun setCountriesInSpinner() {
        val allCountries = ArrayList<CountryWithCode>()
        var res : Cursor? = dbHelper?.getCountryCodes()
        val cursorDump = DatabaseUtils.dumpCursorToString(res)
        AppLogger.log("Dumping in AllCountries" , cursorDump)

        if (res!!.count > 0) {
            // A fresh cursor sits before the first row, so moveToFirst comes before the first
            // read. The loop then reads each row until moveToNext returns false.
            res.moveToFirst()
            do {
                val countryId = res.getInt(res.getColumnIndex("id"))
                val countryName = res.getString(res.getColumnIndex("country_name"))
                val countryCode = res.getString(res.getColumnIndex("country_code"))
                allCountries.add(CountryWithCode(countryId, countryName, countryCode))
            } while (res.moveToNext())
        }

        try {
            res.close()
        } catch (e : Exception) {
            e.printStackTrace()
        }

        AppLogger.log("allCountries" , "${allCountries.size}")
        countryListAdapter = object : ArrayAdapter<String>(mContext!! ,
            android.R.layout.simple_list_item_1 , allCountries.map { it.name }) {
            // Row 0 cannot be picked from the dropdown and is drawn grey, so the first table row
            // serves as a prompt.
            override fun isEnabled(position : Int) : Boolean {
                return position != 0
            }

            override fun getDropDownView(position : Int , convertView : View? , parent : ViewGroup)
                    : View {
                val mView = super.getDropDownView(position , convertView , parent) as TextView
                mView.setTextColor(if (position == 0) Color.GRAY else Color.BLACK)

                return mView
            }
        }
        findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).adapter =
                countryListAdapter

        try {
            // Preselects the row whose name equals the india string resource and copies its id
            // into countryCodeId, so validation can pass without the user touching the spinner.
            // getPosition returns -1 when no name matches.
            val CubanPosition = countryListAdapter!!.getPosition(getString(R.string.india))
            val subPosition = allCountries[CubanPosition].id
            countryCodeId = subPosition
            findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).setSelection(CubanPosition)
            AppLogger.log(
                "Spinner pos" ,
                CubanPosition.toString() + "  " + countryListAdapter!!.getItem(CubanPosition) + " " + countryCodeId
            )
        } catch (e : ArrayIndexOutOfBoundsException) {
        }

        findViewById<Spinner>(R.id.activity_user_register_country_spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            adapterView : AdapterView<*>? ,
                            view : View? ,
                            position : Int ,
                            long : Long
                    ) {
                        // Every selection, position 0 included, overwrites countryCodeId and
                        // countryCode from the entry at the same index.
                        countryCodeId = allCountries[position].id
                        countryCode = allCountries[position].countryCode
                        AppLogger.log(
                                "UserRegisterActivity :" ,
                                "position : " + position + " : id : " + countryCodeId
                        )
                        // Only real rows change the hint. Id 108 gets one email hint and any other
                        // id gets the other, which matches the email rule in startValidate.
                        if (position != 0) {
                            if (countryCodeId == 108) {
                                findViewById<TextInputLayout>(
                                        R.id.activity_user_register_email_editText_til
                                ).hint = getString(R.string.activity_user_register_editText_email)
                            } else {
                                findViewById<TextInputLayout>(
                                        R.id.activity_user_register_email_editText_til
                                ).hint = getString(R.string.activity_user_register_editText_email1)
                            }
                        }
                    }

                    override fun onNothingSelected(adapterView : AdapterView<*>?) {}
                }
    }


    private fun requestPermission() {

        // Request code 1 here is answered in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
            this@UserRegisterActivity,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            1
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read. On denial an alert is shown and the app's settings screen
        // is opened so the permission can be granted there.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AlertUtils.AlertDialogs.showAlert(
                this,
                resources.getString(R.string.need_storage_permission1),
                resources.getString(R.string.archive_menu_title)
            )
            PermissionHelper.openSettings(this)
        }
    }
    override fun onFailure(requestCode : Int , response : Any) {
        // Code 1 shows a wrong-OTP alert. Code 2 casts the reply to RegisterResult and shows its
        // error_message. Any other code is ignored.
        when (requestCode) {
            1->{
                AlertUtils.AlertDialogs.showAlert(this , resources.getString(R.string.warning) , resources.getString(R.string.wrong_otp))
            }
            2 -> {
                AppLogger.log("UserRegisterActivity: ","onFailure, user register")
                val r = response as RegisterResult
                ToastUtils.ToastMaker.showErrorToast(mContext!! , r.error_message)

            }

        }

    }

    override fun onNetworkFailure(requestCode : Int) {

    }

    private fun startResendOtpCountDown(){
        // Counts down 60 s in 1 s ticks and writes the time left to txtviewResendOtp whenever that
        // view is set. When the count ends, the resend text is restored.
        object : CountDownTimer(60000 , 1000) {
            override fun onTick(millisUntilFinished : Long) {
                // For example, 45,000 ms left gives seconds = 45.
                val seconds = millisUntilFinished / 1000
                if (txtviewResendOtp != null) {
                    txtviewResendOtp?.text =
                        getString(R.string.time_left_to_resend_otp) + (seconds / 60) + " : " + (seconds) + getString(
                            R.string.seconds
                        )
                }
            }

            override fun onFinish() {
                if (txtviewResendOtp != null) {
                    txtviewResendOtp!!.text = getString(R.string.resend_otp)
                }
            }
        }.start()
    }

    override fun onSuccess(requestCode : Int , response : Any) {
        // Code 1 opens the OTP screen, 2 handles a successful registration, 3 does nothing, 4
        // confirms a resent OTP, and 5 stores the downloaded countries.
        when (requestCode) {

            1 -> {
                showSetPasswordFragment()
            }
            2 -> {
                AppLogger.log("step" , "success1")
                val r = response as RegisterResult
                // The server's user_random_id and the full number, such as "+91" plus
                // "1234567890", go to OtpCheckActivity1 with the checkbox extra set to true. This
                // screen then finishes, so Back does not return to the filled form.
                val activityLogin = Intent(this , OtpCheckActivity1::class.java)
                activityLogin.putExtra("user_random_id" , r.user_random_id)
                activityLogin.putExtra(
                        AppConstants.EventIdKey.mobileNumberKey() ,
                        countryCode + getOriginalPhoneNumber(phone_number!!)
                )
                activityLogin.putExtra(
                        AppConstants.EventIdKey.checkBoxCheckedKey() ,
                        true
                )
                startActivity(activityLogin)


                finish()
            }
            3->{
            }
            4->{
                val r = response as ResendOtpResponse
                if (txtviewResendOtp != null) {
                    txtviewResendOtp!!.text = getString(R.string.resend_otp)
                }
                ToastUtils.ToastMaker.showSuccessToast(mContext!! , r.success_message)
            }

            5 -> {
                val s = response as CountryCodes
                // Each country from the reply is inserted into the table. The spinner is then
                // rebuilt by reading the table, not the reply, so both fill paths read the same
                // source.
                for (mCountry in s.data.countries) {
                    if (dbHelper != null) {
                        dbHelper!!.insertCountryCode(
                            mCountry.id ,
                            mCountry.country ,
                            mCountry.country_code ,
                            mCountry.country_short_code
                        )
                    }
                }

                PreferenceHelper.SharedPrefsHelper.put(this@UserRegisterActivity , "isGetAllCountries" , true)

                setCountriesInSpinner()
            }
        }

    }


    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        super.onOptionsItemSelected(item)
        // Home closes the screen, and returning true marks every item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return true
    }


    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        finish()
        super.onDestroy()

    }

    override fun sendResponseFromForgetPassword(phoneNumber : String?) {
        // Closes this screen first, then opens OTPCheckActivity with the number the fragment
        // passed.
        finish()
        AppLogger.log("step" , "success1")
        val activityLogin = Intent(this , OTPCheckActivity::class.java)
        activityLogin.putExtra("phoneNumber" , phoneNumber)
        startActivity(activityLogin)
    }

    override fun setPasswordFragmentResponse() {

        // After the password is set, the user goes to the login screen with a success toast, and
        // this screen closes.
        startActivity(Intent(this , UserLoginActivity::class.java))
        ToastUtils.ToastMaker.showSuccessToast(this , getString(R.string.register_successfully))
        finish()
    }

    override fun setAddressFragmentResponse() {
        showSetPasswordFragment()
    }

    private fun getOriginalPhoneNumber(unchangedNumber : String) : String {//need to remove country code from phone number
        // Keeps the last 10 characters. "+911234567890" has 13 characters, so substring(3) gives
        // "1234567890", and a 10-character input is returned whole.
        return unchangedNumber.substring(unchangedNumber.length - 10)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


}
