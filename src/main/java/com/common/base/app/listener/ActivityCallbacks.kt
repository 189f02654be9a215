package com.common.base.app.listener

/**
 * The screen that opened the forgot-password dialog, told of the phone number a reset code was sent to.
 */
interface ActivityCallbacks {

    fun sendResponseFromForgetPassword(phoneNumber: String?)
}
