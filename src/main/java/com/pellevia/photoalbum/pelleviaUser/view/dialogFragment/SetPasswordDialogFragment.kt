package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import androidx.fragment.app.DialogFragment

/**
 * The set-password dialog; the screens set passwords in OTPCheckActivity's form, and only its
 * listener, told once a password is set, is used.
 */
class SetPasswordDialogFragment : DialogFragment() {

    interface SetPasswordFragmentListener {
        fun setPasswordFragmentResponse()
    }
}
