package com.pellevia.photoalbum.pelleviaUser.adapter

import android.app.Activity
import android.content.Context
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs

/**
 * The studio's phone numbers; a tap hands the number to the listener, which places the call. The
 * rows use the screen's [activity] as their context when it is given.
 */
class PhoneNumberAdapter(context: Context, phoneNumbers: ArrayList<LContactUs>, activity: Activity?) :
    ContactDetailsAdapter(activity ?: context, phoneNumbers) {

    interface OnPhoneClickListener {
        fun callOnClickListener(phoneNumber: String)
    }

    private var listener: OnPhoneClickListener? = null

    fun setListener(listener: OnPhoneClickListener) {
        this.listener = listener
    }

    override fun onDetailClick(detail: String) {
        listener?.callOnClickListener(detail)
    }
}
