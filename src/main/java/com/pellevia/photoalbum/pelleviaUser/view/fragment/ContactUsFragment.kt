/*
 * Shows contact details read from a local database (website, phone numbers, email addresses,
 * social profiles and the first stored address), and lets the user dial a number or open the
 * address in Google Maps. onCreateView inflates the layout and builds the presenter and DbHelper.
 * If the stored last-updated value is "0" it only asks the presenter to fetch; otherwise it first
 * renders the cached rows through getContactUsDetails and then asks the presenter with false.
 * getContactUsDetails copies each cursor into the list fields and passes them to
 * setContactUsDetails, which shows or hides each card. Phone taps come back through
 * callOnClickListener, which shares callIntent with onRequestPermissionsResult.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import com.common.app.base.presenter.ContactUsPresenter
import com.common.app.base.view.ContactUsView
import com.pellevia.photoalbum.pelleviaUser.adapter.EmailAddressAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.PhoneNumberAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.SocialProfilesAdapter
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.BounceInterpolator
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import `in`.pellevia.app.skphotography.R
import java.util.ArrayList

/**
 * Acts as the ContactUsView for ContactUsPresenter and as the tap listener that PhoneNumberAdapter
 * reports phone clicks to.
 */
class ContactUsFragment : Fragment(), ContactUsView, PhoneNumberAdapter.OnPhoneClickListener {

    /**
     * Assigned once in onCreateView; every view lookup in this class goes through it, so
     * setContactUsDetails, the click handlers and startUIAnimation only work after onCreateView
     * has run.
     */
    var rootView: View? = null
    /**
     * Read from DbHelper in onCreateView and passed unchanged to the presenter; the exact value
     * "0" selects the fetch-only path.
     */
    var last_updated_at: String? = null


    /**
     * Built as an ACTION_CALL intent in onCreateView and reused for every call.
     * callOnClickListener sets its tel: data before any permission request, so the grant callback
     * dials that same number.
     */
    var callIntent: Intent? = null

    /**
     * Phone, email and social lists are cleared at the start of each getContactUsDetails and
     * refilled from the cursors; setContactUsDetails receives these same list objects.
     */
    val phoneNumberDetailsArrayList = ArrayList<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs>()
    var emailAddressDetailsArrayList = ArrayList<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs>()
    var socialProfileDetailsArrayList = ArrayList<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsSocialProfiles>()
    var addressesDetailsArrayList = ArrayList<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsAddresses>()

    internal var phone_icon: TextView? = null
    internal var email_icon: TextView? = null
    internal var website_icon: TextView? = null


    internal var dbHelper: DbHelper? = null
    var mContext: Context? = null
    var mActivity: MainActivity? = null

    /**
     * Cursors from DbHelper, reassigned on every getContactUsDetails call and read only inside
     * that method.
     */
    var getWebsiteName: Cursor? = null
    var getPhoneNumberDetails: Cursor? = null
    var getEmailAddressDetails: Cursor? = null
    var getSocialProfilesDetails: Cursor? = null
    var getAddressesDetails: Cursor? = null

    /**
     * Set from the "website" column; when several rows exist, the last row's value wins.
     */
    var websiteUrl: String? = null

    var contactUsPresenterImpl: ContactUsPresenter? = null
    var networkCall: ApiRequestHelper? = null

    internal var contactUs: Button? = null

    /**
     * Each of the five sections is handled on its own: it becomes VISIBLE and gets its data when
     * there is something to show, otherwise it is set to GONE, so a later call with empty data
     * hides a section that was shown before.
     */
    private fun setContactUsDetails(
        websiteUrl: String,
        phoneNumberDetailsArrayList: ArrayList<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs>,
        emailAddressDetailsArrayList: ArrayList<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs>,
        socialProfileDetailsArrayList: ArrayList<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsSocialProfiles>,
        addressesDetailsArrayList: ArrayList<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsAddresses>
    ) {

        // An empty string or the literal "0" hides the website card; any other value, such as
        // "example.com", is shown as text.
        if (websiteUrl != "" && websiteUrl != "0") {
            AppLogger.Log2.log("websiteUrl11", websiteUrl.toString())

            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_website_cardView)
                .visibility = View.VISIBLE

            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_website_textView).text = websiteUrl.toString()
        } else {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_website_cardView)
                .visibility = View.GONE
        }


        if (phoneNumberDetailsArrayList.isNotEmpty()) {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_phoneNumber_cardView)
                .visibility = View.VISIBLE
            // A fresh layout manager and adapter are set on every call, so calling this again
            // replaces the earlier list instead of adding to it.
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_phoneNumber_recyclerView)
                .layoutManager = LinearLayoutManager(mContext)
            var adapter =
                PhoneNumberAdapter(mContext!!, phoneNumberDetailsArrayList, activity)
                    .apply {
                        // Registers this fragment so a tap on a phone row reaches
                        // callOnClickListener with that row's number.
                        setListener(this@ContactUsFragment)
                    }
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_phoneNumber_recyclerView).adapter =
                adapter

        } else {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_phoneNumber_cardView)
                .visibility = View.GONE
        }



        if (emailAddressDetailsArrayList.isNotEmpty()) {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_emailAddress_cardView)
                .visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_emailAddress_recyclerView)
                .layoutManager = LinearLayoutManager(mContext)

            var adapter =
                EmailAddressAdapter(mContext!!, emailAddressDetailsArrayList)

            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_emailAddress_recyclerView)
                .adapter = adapter

        } else {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_emailAddress_cardView)
                .visibility = View.GONE
        }

        if (socialProfileDetailsArrayList.isNotEmpty()) {
            AppLogger.Log2.log("ISNOTEmpty", "ISNOTEmpty")
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_socialProfiles_textView)
                .visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView)
                .visibility = View.VISIBLE
            // Social profile icons are laid out four per row, so six profiles fill one full row
            // and two cells of a second row.
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView)
                .layoutManager = GridLayoutManager(mContext, 4)

            var adapter = SocialProfilesAdapter(mContext!!, socialProfileDetailsArrayList)

            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView)
                .adapter = adapter
        } else {
            AppLogger.Log2.log("ISEmptyARRAY", "ISEMPTY")
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_socialProfiles_textView)
                .visibility = View.GONE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView)
                .visibility = View.GONE
        }

        // Only the first address row is displayed; any further rows in the list are ignored here.
        if (addressesDetailsArrayList.isNotEmpty()) {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_addresses_cardView)
                .visibility = View.VISIBLE

            AppLogger.Log2.log(
                "Address Details", addressesDetailsArrayList[0].street + "," +
                        addressesDetailsArrayList[0].locality + "," +
                        addressesDetailsArrayList[0].city + "," +
                        addressesDetailsArrayList[0].district + "-" +
                        addressesDetailsArrayList[0].pincode + "," +
                        addressesDetailsArrayList[0].state + "," +
                        addressesDetailsArrayList[0].country + ". "
            )

            // Joins the fields with commas and line breaks, then removes some separators left by
            // empty fields. For example, with country empty the text ends "..., MH, ." and the
            // second replace turns it into "..., MH.".
            var address = (addressesDetailsArrayList[0].street + ", " +
                    addressesDetailsArrayList[0].locality + ",\n" +
                    addressesDetailsArrayList[0].city + ",\n" +
                    addressesDetailsArrayList[0].district + "- " +
                    addressesDetailsArrayList[0].pincode + ",\n" +
                    addressesDetailsArrayList[0].state + ", " +
                    addressesDetailsArrayList[0].country + ".").replace(", \n ,", ",").replace(", .", ".")

            // With street and locality both empty the text starts ", ,\nPune"; removing the first
            // " ," leaves ",\nPune". Note that replaceFirst removes the first " ," anywhere in the
            // text, not only at the start.
            if (addressesDetailsArrayList[0].street == "") {
                address = address.replaceFirst(" ,", "")
            }
            // Any "-," sequence left in the text becomes a plain comma.
            address = address.replace("-,", ",")

            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView)
                .text = address
            // The text and the map icon both open the address in Maps. Each reads the TextView's
            // current text when tapped, not the value captured here, and plays the click animation
            // first.
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).setOnClickListener {
                val animation: Animation =
                    AnimationUtils.loadAnimation(mContext, R.anim.button_click_animation)
                it.startAnimation(animation)
                callMap(rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text.toString())
            }


            rootView!!.findViewById<ConstraintLayout>(R.id.fragment_contact_us_studio_addresses_mapIcon_constraintLayout).setOnClickListener {
                val animation: Animation =
                    AnimationUtils.loadAnimation(mContext, R.anim.button_click_animation)
                it.startAnimation(animation)
                callMap(rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text.toString())
            }


        } else {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_addresses_cardView)
                .visibility = View.GONE
        }

    }


    /**
     * Builds a geo URI with the coordinates 0,0 and the address as a search query. Uri.encode
     * escapes the text, so "Pune, India" becomes "geo:0,0?q=Pune%2C%20India".
     */
    fun callMap(address: String) {
        val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(address)}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Limits the intent to the Google Maps app, so other map apps are not offered.
        mapIntent.setPackage("com.google.android.apps.maps")
        // If Google Maps is not installed, resolveActivity returns null and the tap does nothing.
        if (mapIntent.resolveActivity(mContext!!.packageManager) != null) {
            startActivity(mapIntent)
        }


    }


    /**
     * Called by PhoneNumberAdapter. The number is written into callIntent first, so that both the
     * direct path and the later permission-grant path dial it.
     */
    override fun callOnClickListener(phoneNumber: String) {
        callIntent!!.data = Uri.parse("tel:$phoneNumber")
        val permissionCheck =
            ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.CALL_PHONE)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // Even with the permission granted, starting the call can throw SecurityException; it
            // is caught and only its stack trace is printed.
            try {
                mContext!!.startActivity(callIntent)
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        } else {
            // Request code 1 must match the branch in onRequestPermissionsResult, which starts
            // callIntent if the user grants the permission.
            requestPermissions(
                arrayOf(Manifest.permission.CALL_PHONE),
                1
            )
        }
    }

    /**
     * Reads all five DbHelper queries, copies each non-empty cursor into its field, then renders
     * everything through setContactUsDetails. Because it overrides ContactUsView, it can also be
     * called through that interface.
     */
    override fun getContactUsDetails() {
        getWebsiteName = dbHelper!!.getContactUs()
        getPhoneNumberDetails = dbHelper!!.getPhoneNumbers()
        getEmailAddressDetails = dbHelper!!.getEmails()
        getSocialProfilesDetails = dbHelper!!.getSocialProfiles()
        getAddressesDetails = dbHelper!!.getAddress()

        // Clearing first keeps repeated calls from showing phone numbers, emails or social
        // profiles twice.
        phoneNumberDetailsArrayList.clear()
        emailAddressDetailsArrayList.clear()
        socialProfileDetailsArrayList.clear()

        // For website URL
        if (getWebsiteName!!.count > 0) {
            // Each row overwrites websiteUrl, so after the loop it holds the last row's website.
            if (getWebsiteName!!.moveToFirst()) {
                do {
                    websiteUrl =
                        getWebsiteName!!.getString(getWebsiteName!!.getColumnIndex("website"))
                } while (getWebsiteName!!.moveToNext())
            }
        }

        // For Phone Number Details
        if (getPhoneNumberDetails!!.count > 0) {
            if (getPhoneNumberDetails!!.moveToFirst()) {
                do {
                    phoneNumberDetailsArrayList.add(
                        com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs(
                            getPhoneNumberDetails!!.getString(getPhoneNumberDetails!!.getColumnIndex("phone_number"))
                        )
                    )
                } while (getPhoneNumberDetails!!.moveToNext())
            }
        }

        // For E-Mail Address Details
        if (getEmailAddressDetails!!.count > 0) {
            if (getEmailAddressDetails!!.moveToFirst()) {
                do {
                    emailAddressDetailsArrayList.add(
                        com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs(
                            getEmailAddressDetails!!.getString(getEmailAddressDetails!!.getColumnIndex("email_address"))
                        )
                    )
                } while (getEmailAddressDetails!!.moveToNext())
            }
        }

        // For Social Profiles Details
        if (getSocialProfilesDetails!!.count > 0) {
            if (getSocialProfilesDetails!!.moveToFirst()) {
                do {
                    // Rows with an empty social_profile value are skipped, so they never get an
                    // icon in the grid.
                    if (getSocialProfilesDetails!!.getString(getSocialProfilesDetails!!.getColumnIndex("social_profile")) != "") {
                        socialProfileDetailsArrayList.add(
                            com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsSocialProfiles(
                                getSocialProfilesDetails!!.getString(
                                    getSocialProfilesDetails!!.getColumnIndex(
                                        "social_profile_type"
                                    )
                                ),
                                getSocialProfilesDetails!!.getString(
                                    getSocialProfilesDetails!!.getColumnIndex(
                                        "social_profile"
                                    )
                                )
                            )
                        )
                    }
                } while (getSocialProfilesDetails!!.moveToNext())
            }
        }

        // For Address Details
        if (getAddressesDetails!!.count > 0) {
            if (getAddressesDetails!!.moveToFirst()) {
                do {
                    addressesDetailsArrayList.add(
                        com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsAddresses(
                            getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("street")),
                            getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("locality")),
                            getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("city")),
                            getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("district")),
                            getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("state")),
                            getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("country")),
                            getAddressesDetails!!.getInt(getAddressesDetails!!.getColumnIndex("pincode"))
                        )
                    )
                } while (getAddressesDetails!!.moveToNext())
            }
        }

        AppLogger.Log2.log("socialProfileDetailsArrayList", socialProfileDetailsArrayList.toString())


        // websiteUrl must be non-null here: it has to have been set by a website row in this call
        // or an earlier one.
        setContactUsDetails(
            websiteUrl!!,
            phoneNumberDetailsArrayList,
            emailAddressDetailsArrayList,
            socialProfileDetailsArrayList,
            addressesDetailsArrayList
        )
    }

    /**
     * Stores the context before onCreateView runs, because onCreateView and the adapters use
     * mContext with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FLAG_SECURE on the host window blocks screenshots and hides the window's contents in the
        // recent-apps preview while this fragment is shown.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        rootView = inflater.inflate(R.layout.fragment_contact_us_studio, container, false)

        // callIntent, the presenter and dbHelper must all exist before the branch below, because
        // that branch reads the database and calls the presenter.
        callIntent = Intent(Intent.ACTION_CALL)
        contactUsPresenterImpl = ContactUsPresenter(this, mContext!!)
        dbHelper = DbHelper(mContext!!)

        // The cast requires the host to be MainActivity; the host's waveHeader is made visible for
        // this screen.
        mActivity = activity as MainActivity
        mActivity!!.waveHeader!!.visibility = View.VISIBLE

        last_updated_at = dbHelper!!.getContactUsLastUpdatedAt()
        AppLogger.Log2.log("if condition", last_updated_at.toString())

        // "0" means the details were never fetched from the server
        if (last_updated_at.equals("0")) {
            AppLogger.Log2.log("if condition", "ok")
            // When the value is "0", nothing is read from the local database here; only the
            // presenter is asked, with true.
            contactUsPresenterImpl!!.fetchContactUsDetails(last_updated_at!!, true)
        } else {
            AppLogger.Log2.log("else condition", "ok1")
            // Cached rows are drawn straight away, then the presenter is asked with false.
            getContactUsDetails()
            AppLogger.Log2.log("else condition", "ok2")
            contactUsPresenterImpl!!.fetchContactUsDetails(last_updated_at!!, false)
        }

        return rootView
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                // An interrupted permission request returns an empty grantResults array, so the
                // size check keeps the call from starting in that case.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mContext!!.startActivity(callIntent)
                }
            }
        }
    }


    /**
     * Starts an endless bounce on the map icon. The Runnable reposts itself through handler after
     * each run, and no code here stops it.
     */
    fun startUIAnimation() {
        val handler = Handler()
        // The first run is posted with a new Handler() and later runs with handler. Both are tied
        // to the Looper of the calling thread, so the calling thread must have a Looper.
        Handler().post(object : Runnable {
            override fun run() {
                val myAnim: Animation =
                    AnimationUtils.loadAnimation(mContext, R.anim.bounce)
                // Replaces the interpolator loaded from R.anim.bounce with this custom one before
                // the animation starts.
                val interpolator = BounceInterpolator(0.2, 20.0)
                myAnim.interpolator = interpolator
                rootView!!.findViewById<ConstraintLayout>(R.id.fragment_contact_us_studio_addresses_mapIcon_constraintLayout)
                    .startAnimation(myAnim)
                // Repeat the bounce every 1.5 seconds
                handler.postDelayed(this, 1500)
            }
        })
    }
}
