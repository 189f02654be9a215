package com.common.app.base.presenter

import android.content.Context
import app.database.DbHelper
import com.common.app.base.view.ContactUsView
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.ContactUsData
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import `in`.pellevia.app.skphotography.R

/**
 * Fetches the studio's contact details (contact-us, with the time of the stored copy; "0" for
 * none), keeps them through DbHelper (website, phone numbers, e-mail addresses, social profiles,
 * addresses, about us) and has the view show them. An unchanged copy (304) leaves the view as it is.
 */
class ContactUsPresenter(private val view: ContactUsView, private val context: Context) : ApiResponseListener {

    fun fetchContactUsDetails(lastUpdatedAt: String, showLoader: Boolean) {
        val params = HashMap<String, String>()
        params[AppConstants.EventIdKey.lastUpdatedAtKey()] = lastUpdatedAt
        ApiRequestHelper(context).request("contact-us", params, ContactUsData::class.java, this, 1,
            context.getString(R.string.loading), showLoader)
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        val details = (response as ContactUsData).data
        val dbHelper = DbHelper(context)
        details.phone_numbers.forEach { dbHelper.insertPhone(it.id, it.phone_number) }
        details.emails.forEach { dbHelper.insertEmail(it.id, it.email_address) }
        details.social_profiles.forEach { dbHelper.insertSocialProfile(it.id, it.social_profile_type, it.social_profile) }
        details.addresses.forEach {
            dbHelper.insertAddress(it.id, it.street, it.locality, it.city, it.district, it.state, it.country, it.pincode)
        }
        details.about_us.forEach { dbHelper.insertAboutUs(it.title, it.description) }
        // stored last: its time marks the copy as complete
        dbHelper.insertContactUs(details.contact_us.id, details.contact_us.name, details.contact_us.website,
            response.last_updated_at)
        view.getContactUsDetails()
    }

    override fun onFailure(requestCode: Int, response: Any) {}

    override fun onNetworkFailure(requestCode: Int) {}
}
