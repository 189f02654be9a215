package com.common.base.app.contract

/** The forgot-password dialog of ForgetPasswordPresenter. */
interface ForgetPasswordView {

    /** A code was sent to this phone number. */
    fun closeDialog(phoneNumber: String)
}
