/*
 * When the login dialog closes, this listener starts OtpCheckActivity1 from MainActivity and
 * passes the mobile number, the user random id and the referral flag as extras.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener

class DisplaySideDrawerMydialogListener(private val activity: MainActivity) : LoginDialogListener {
    override fun closeDialog(mobileNumber: String, userRandomId: String, isReferralCode: Boolean) {

        val intent = Intent(activity, OtpCheckActivity1::class.java)
        intent.putExtra("user_random_id", userRandomId)
        intent.putExtra(AppConstants.EventIdKey.mobileNumberKey(), mobileNumber)
        // The referral flag goes under the status key, so the receiving activity reads it from
        // there.
        intent.putExtra(AppConstants.EventIdKey.statusKey(), isReferralCode)


        activity.startActivity(intent)

    }
}
