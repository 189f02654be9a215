package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

/**
 * Told by LoginDialogFragment that a one-time code is on its way: the number (with its country
 * code) or e-mail it went to, the user_random_id to check it against, and whether it was a phone
 * number. The screen that opened the dialog then opens OtpCheckActivity1.
 */
interface LoginDialogListener {

    fun closeDialog(mobileNumber: String, userRandomId: String, isPhoneNumber: Boolean)
}
