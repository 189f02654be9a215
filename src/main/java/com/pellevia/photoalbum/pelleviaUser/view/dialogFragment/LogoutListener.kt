package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

/** What LogoutFragment tells its screen: the server ended the session, or the user stayed. */
interface LogoutListener {

    fun logoutSuccessListener()

    fun logoutCancelListener()
}
