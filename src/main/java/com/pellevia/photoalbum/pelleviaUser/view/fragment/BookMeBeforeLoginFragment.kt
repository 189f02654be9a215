/*
 * Collects a booking request from a user who has not signed in, sends it to the server, and then
 * hands off to OTP verification. On creation it fills the event-type spinner from the local table,
 * the event-types endpoint (request code 1), or both. It caches each reply and its sub-categories
 * through DbHelper and then reloads the spinner from that table. The country spinner, filled from
 * stored country codes, drives countryCodeId, countryCode and the email hint. Tapping submit runs
 * validate, which on success posts the form as request code 2, and onSuccess then opens
 * OtpCheckActivity1. State such as startDate, event_id, countryCodeId and email is written by
 * listeners and read only at submit time.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.ViewIds
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi.EventTypes as EventTypesForUI
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsTypesData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SubCategory
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.EmailValidator
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import `in`.pellevia.app.skphotography.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class BookMeBeforeLoginFragment : Fragment(), ApiResponseListener {

    /**
     * Set in onAttach and dereferenced with !! throughout, so every helper here expects the
     * fragment to be attached.
     */
    var mContext: Context? = null
    var font: Typeface? = null
    var viewFile: View? = null
    var eventNameEditText: TextInputEditText? = null
    var eventLocationEditText: TextInputEditText? = null
    var startTimeTextView: TextView? = null
    var nameEditText: TextInputEditText? = null
    var mobileNumberEditText: TextInputEditText? = null
    var emailEditText: TextInputEditText? = null
    var dbHelper: DbHelper? = null
    var networkCall: ApiRequestHelper? = null
    /**
     * Id of the event type at the selected spinner row; it stays null until the spinner reports a
     * selection, and toString then sends "null" as category_id.
     */
    var event_id: Int? = null
    var eventSubCategoryId: Int? = null

    var countryListAdapter: ArrayAdapter<String>? = null

    /**
     * Database id of the chosen country. 0 means no choice has been made, and validate rejects
     * that; id 108 changes which fields validate requires.
     */
    var countryCodeId = 0

    var eventsTypesList: ArrayList<EventTypesForUI> = arrayListOf()
    var lastUpdatedAt = ""
    var apiDateFormat = ""
    var startTime = ""
    var endTime = ""
    /**
     * Picked date in yyyy-MM-dd form; it stays empty until the date dialog sets it, and validate
     * refuses to submit while it is empty.
     */
    var startDate = ""
    var endDate = ""
    var amPm = ""

    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var mHour: Int = 0
    var mMinute: Int = 0
    var last_updated_at: String? = null

    var mHour1: Int = 0
    var mMinute1: Int = 0
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Dial prefix joined to the mobile number passed to the OTP screen; the country spinner
     * replaces it with the selected row's code.
     */
    var countryCode = "+91"
    /**
     * Copied from the email field only after validation passes, then sent by submitBookMeFrom.
     */
    var email = ""
    var isUserLogin: Boolean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFile = inflater.inflate(R.layout.fragment_book_me_before_login, container, false)

        eventNameEditText = viewFile!!.findViewById(ViewIds.activity_new_event_title_tie)
        startTimeTextView = viewFile!!.findViewById(ViewIds.activity_new_event_start_date_textView)
        nameEditText = viewFile!!.findViewById(ViewIds.activity_new_event_types_name_editText)
        mobileNumberEditText = viewFile!!.findViewById(ViewIds.activity_new_event_types_phone_number_editText)
        emailEditText = viewFile!!.findViewById(ViewIds.activity_new_event_types_email_editText)

        // DbHelper has to exist before checkForUpdates and setCountriesInSpinner run, because both
        // read tables through it.
        dbHelper = DbHelper(mContext!!)

        checkForUpdates()


        viewFile!!.findViewById<TextView>(ViewIds.activity_new_event_start_date_textView).setOnClickListener {
            val cal = Calendar.getInstance()
            mYear = cal.get(Calendar.YEAR)
            mMonth = cal.get(Calendar.MONTH)
            mDay = cal.get(Calendar.DAY_OF_MONTH)
            // The dialog opens on today's date. monthOfYear is zero-based like Calendar, so it
            // goes into calendar.set unchanged; month index 2 is formatted as 03.
            datePickerDialog = DatePickerDialog(mContext!!, R.style.DialogTheme, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val calendar = Calendar.getInstance()
                calendar.set(year, monthOfYear, dayOfMonth)
                startDate = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
                startTimeTextView!!.text = startDate
            }, mYear, mMonth, mDay)
            datePickerDialog!!.show()
        }

        viewFile!!.findViewById<ConstraintLayout>(ViewIds.book_me_fragment_submit_button).setOnClickListener {validate()}

        setCountriesInSpinner()

        return viewFile
    }

    fun getTime(): String {
        // Get Current Time
        var time: String? = null
        val c = Calendar.getInstance()
        mHour = c.get(Calendar.HOUR_OF_DAY)
        mMinute = c.get(Calendar.MINUTE)
        // Launch Time Picker Dialog
        val timePickerDialog = TimePickerDialog(
                mContext,R.style.DialogTheme,
                TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                    startTime = "$hourOfDay:$minute"
                    time = convertToTweleveHrsTime(hourOfDay, minute)
                }, mHour, mMinute, false
        )
        timePickerDialog.show()
        return time ?: ""
    }

    @SuppressLint("SimpleDateFormat")
    fun convertToTweleveHrsTime(hourOfDay: Int, minute: Int): String {
        val time24 = "$hourOfDay:$minute"
        return try {
            val sdf = SimpleDateFormat("HH:mm")
            val date_24Hour = sdf.parse(time24)
            val sdf2 = SimpleDateFormat("hh.mm aa")
            sdf2.format(date_24Hour)
        } catch (e: ParseException) {
            AppLogger.log("Date", e.toString())
            ""
        }
    }

    /**
     * Asks the event-types endpoint for changes since updated_at. Request code 1 lets onSuccess
     * route the reply, and showLoader decides whether the loading dialog with R.string.loading
     * appears.
     */
    private fun getAllEventsType(updated_at: String, showLoader: Boolean) {
        val hashMap = HashMap<String, String>()
        hashMap[AppConstants.EventIdKey.lastUpdatedAtKey()] = updated_at
        val apiRequest = ApiRequestHelper(mContext!!)
        apiRequest
                .request("event-types", hashMap, EventsTypesData::class.java, this, 1, getString(R.string.loading), showLoader)
    }

    /**
     * Rebuilds eventsTypesList from the id and event_name columns of the event-type table, then
     * rebinds the spinner. The list is cleared first so reloads after each network refresh don't
     * duplicate rows; an empty table leaves an empty spinner.
     */
    fun getEventsDataFromTable() {
        val cursor = dbHelper!!.eventTypes
        eventsTypesList.clear()
        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    eventsTypesList.add(EventTypesForUI(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("event_name"))))
                } while (cursor.moveToNext())
            }
        }
        cursor.close()
        initSpinner()
    }

    fun initSpinner() {
        // class for Event Types
        val adapter = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, eventsTypesList.map { it.name }) {
            override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView
                if (position != 0) {
                    tv.setTextColor(Color.BLACK)
                }
                return view
            }

            override fun isEnabled(position: Int): Boolean {
                return position >= 0
            }
        }
        viewFile!!.findViewById<Spinner>(ViewIds.activity_new_event_types_spinner).adapter = adapter

        viewFile!!.findViewById<Spinner>(ViewIds.activity_new_event_types_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner positions match eventsTypesList indexes one to one, because the adapter
                // was built by mapping that list in order.
                event_id = eventsTypesList[position].id
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

    }
    /**
     * Fills the sub-category spinner with the sub-categories stored for eventId and keeps
     * eventSubCategoryId in step with the selection by list position.
     */
    fun setSubCategoryInAdapter(eventId: Int) {
        val subCategoryList: ArrayList<SubCategory> = dbHelper!!.getSubCategories(eventId)
        val countryListAdapter = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, subCategoryList.map { it.name }) {
            override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView
                if (position != 0) {
                    tv.setTextColor(Color.BLACK)
                }
                return view
            }

            override fun isEnabled(position: Int): Boolean {
                return position >= 0
            }
        }
        viewFile!!.findViewById<Spinner>(ViewIds.activity_new_event_sub_category_types_spinner).adapter = countryListAdapter

        viewFile!!.findViewById<Spinner>(ViewIds.activity_new_event_sub_category_types_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                eventSubCategoryId = subCategoryList[position].id
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

    }
     /**
      * A stored stamp of "0" leads to a fetch with the loader shown and nothing read from the
      * table first. Any other stamp shows the cached types at once and refreshes them without a
      * loader, passing the stamp so the server can send only changes.
      */
     fun checkForUpdates() {
        lastUpdatedAt = dbHelper!!.eventTypeUpdatedAt
        if (lastUpdatedAt == "0") {
            getAllEventsType(lastUpdatedAt, true)
        } else {
            getEventsDataFromTable()
            getAllEventsType(lastUpdatedAt, false)
        }
    }

    /**
     * Checks run in order, and the first one that fails shows its toast and stops the rest; only a
     * form that passes every check reaches submitBookMeFrom. Empty name and number are caught
     * first, so the later length checks always see a non-empty number.
     */
    private fun validate() {
        when {
            nameEditText!!.text.isNullOrEmpty() ->{
                ToastUtils.toastMaker.showErrorToast(mContext!!,resources.getString(R.string.fill_this_name_field))
            }
            mobileNumberEditText!!.text.isNullOrEmpty() ->{
                ToastUtils.toastMaker.showErrorToast(mContext!!,resources.getString(R.string.fill_this_mobilenumber_field))
            }

            countryCodeId==0 ->{
                ToastUtils.toastMaker.showErrorToast(mContext!!, getString(R.string.select_your_country))
            }
            startDate.isEmpty() ->{
                ToastUtils.toastMaker.showErrorToast(mContext!!,resources.getString(R.string.fill_this_field_date))
            }


            // The name passes only if it consists of letters, spaces and dots, so "J. Doe" is
            // accepted and "Jo3" is rejected.
            !nameEditText!!.text.toString().matches("[a-zA-Z. ]+".toRegex()) && !nameEditText!!.text.toString().matches("[a-zA-Z ]+".toRegex()) ->{
                ToastUtils.toastMaker.showToastMessage(mContext!!, getString(R.string.type_only_letters_in_name_field))
            }



            // For country id 108 the email is neither required nor checked. The number must be 10
            // or 13 characters, so an 11-digit entry is rejected.
            countryCodeId == 108 ->{
                if (mobileNumberEditText!!.text.toString().isNotEmpty() && mobileNumberEditText!!.text.toString().length != 10 && mobileNumberEditText!!.text.toString().length != 13) {
                    ToastUtils.toastMaker.showErrorToast(mContext!!, getString(R.string.enter_valid_mobile_number1))
                    return
                }
                else{
                    email = emailEditText!!.text.toString()
                    submitBookMeFrom()
                }

            }
            // For any other country the email must be present and must pass EmailValidator before
            // the number length is checked.
            countryCodeId != 108 ->{
                if (emailEditText!!.text.toString().isEmpty()) {
                    ToastUtils.toastMaker.showErrorToast(mContext!!, getString(R.string.you_must_give_email))
                    return
                }
                else if (!EmailValidator.isValidEmail(emailEditText!!.text.toString())) {
                    ToastUtils.toastMaker.showErrorToast(mContext!!, getString(R.string.your_email_is_incorrect))
                    return
                }
                else if (mobileNumberEditText!!.text.toString().isNotEmpty() && mobileNumberEditText!!.text.toString().length != 10 && mobileNumberEditText!!.text.toString().length != 13) {
                    ToastUtils.toastMaker.showErrorToast(mContext!!, getString(R.string.enter_valid_mobile_number1))
                    return
                }
                else{
                    email = emailEditText!!.text.toString()
                    submitBookMeFrom()
                }
            }
        }
    }

    /**
     * Collects the form values into the request map and also stores the endpoint name and that map
     * on OtpCheckActivity1's companion before sending, so the OTP screen can reach them. Request
     * code 2 routes the reply to the booking branch of onSuccess.
     */
    private fun submitBookMeFrom() {
        val clientId = PreferenceHelper.sharedPrefs.getStringPref(mContext!!, "client_id", "")
        val appSignatureHelper = AppSignatureHelper(mContext!!)
        val mobileNumber11 = appSignatureHelper.appSignatures
        val hashMap = HashMap<String, String>()
        hashMap["category_id"] = event_id.toString()
        hashMap["date"] = startDate
        hashMap[AppConstants.EventIdKey.nameKey()] = nameEditText!!.text.toString()
        hashMap[AppConstants.EventIdKey.mobileKey()] = mobileNumberEditText!!.text.toString()
        hashMap["country_code_id"] = countryCodeId.toString()
        // The first signature returned by AppSignatureHelper is sent under the device id key.
        hashMap[AppConstants.EventIdKey.deviceIdKey()] = mobileNumber11[0]
        hashMap[AppConstants.EventIdKey.clientIdKey()] = clientId!!
        // The user type is always sent as "1".
        hashMap[AppConstants.EventIdKey.userTypeKey()] = 1.toString()
        hashMap[AppConstants.EventIdKey.emailKey()] = email

        OtpCheckActivity1.apiName = "pellevia-events/book/store"
        OtpCheckActivity1.Companion.hashMap = hashMap

        val apiRequest = ApiRequestHelper(mContext!!)
        apiRequest
            .request("pellevia-events/book/store", hashMap, RegisterResult::class.java, this, 2, getString(R.string.loading))
    }
    override fun onSuccess(requestCode: Int, response: Any) {
        // Each event type is inserted with the response's last_updated_at, which checkForUpdates
        // reads as the stamp next time. Its sub-categories are inserted with the parent type's id,
        // and then the spinner is reloaded from the table.
        if (requestCode==1){
            val data = response as EventsTypesData
            val typesList = data.data.event_types
            for (types in typesList) {
                dbHelper!!.insertEventType(types.id, types.name, data.last_updated_at)
                val subCategory = types.sub_category
                for(category in subCategory)
                    dbHelper!!.insertSubCategory(category.id,types.id,category.name)
            }
            getEventsDataFromTable()
        }
        else if (requestCode==2){
            // The OTP screen gets user_random_id and the number with its dial prefix, for example
            // "+91" followed by ten digits, together with the login and origin flags.
            val result = response as RegisterResult
            val intent = Intent(mContext, OtpCheckActivity1::class.java)
            intent.putExtra("user_random_id", result.user_random_id)
            intent.putExtra(AppConstants.EventIdKey.mobileKey(), "$countryCode${mobileNumberEditText!!.text.toString()}")
            intent.putExtra(AppConstants.EventIdKey.loginFlagKey(), true)
            intent.putExtra("isComeFromBookMeBeforeLogin",true)
            startActivity(intent)
        }

    }
    /**
     * Failures are only logged, and the user sees no message here.
     */
    override fun onFailure(requestCode: Int, response: Any) {
        AppLogger.log("Book me failure response",response.toString())
    }

    override fun onNetworkFailure(requestCode: Int) {

    }

    /**
     * Reads the id, country_name and country_code columns into allCountries. Spinner positions
     * equal list indexes, and both the preselection and the listener rely on that.
     */
    fun setCountriesInSpinner() {
        //get list of names of the countries
        val allCountries = ArrayList<CountryWithCode>()

        val cursor = dbHelper?.countryCodes
        AppLogger.log("Dumping in AllCountries",DatabaseUtils.dumpCursorToString(cursor))
        // When the table is empty allCountries stays empty and the spinner has no rows.
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            do {
                val id = cursor.getInt(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("country_name"))
                val code = cursor.getString(cursor.getColumnIndex("country_code"))
                val countryWithCode = CountryWithCode(id, name, code)
                allCountries.add(countryWithCode)
            } while (cursor.moveToNext())
        }

        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppLogger.log("allCountries",allCountries.size.toString())
        countryListAdapter = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, allCountries.map { it.name }) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView
                // Row 0 is drawn grey and isEnabled returns false for it, so it works as a
                // placeholder that can't be picked from the dropdown.
                tv.setTextColor(if (position == 0) {
                    Color.GRAY
                } else {
                    Color.BLACK
                })
                return view
            }

            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }
        }

        viewFile!!.findViewById<Spinner>(ViewIds.fragment_book_me_country_spinner).adapter = countryListAdapter
        // Preselects the row whose name equals R.string.india and sets countryCodeId directly,
        // before the listener is attached. If the lookup throws ArrayIndexOutOfBoundsException,
        // nothing is preselected and countryCodeId stays 0.
        try {
            // Preselect India in the country spinner
            val countryPos = countryListAdapter!!.getPosition(getString(R.string.india))
            countryCodeId = allCountries[countryPos].id
            viewFile!!.findViewById<Spinner>(ViewIds.fragment_book_me_country_spinner).setSelection(countryPos)
            AppLogger.log("Spinner pos","$countryPos  ${countryListAdapter!!.getItem(countryPos)} $countryCodeId")
        }
        catch (e: ArrayIndexOutOfBoundsException){ }
        viewFile!!.findViewById<Spinner>(ViewIds.fragment_book_me_country_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This also fires for the programmatic setSelection above, setting both id and
                // dial code from the same row. The email hint changes only for rows after the
                // placeholder: id 108 gets one hint string and every other country gets the other.
                countryCodeId = allCountries[position].id
                countryCode = allCountries[position].countryCode
                AppLogger.log("UserRegisterActivity :", "position : $position : id : $countryCodeId")
                if (position != 0) {
                    viewFile!!.findViewById<TextInputLayout>(ViewIds.fragment_book_me_before_login_email_textInputLayout).hint = if (countryCodeId == 108) {
                        getString(R.string.activity_user_register_editText_email)
                    } else {
                        getString(R.string.activity_user_register_editText_email1)
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
    }
}
