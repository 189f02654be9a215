package com.pellevia.photoalbum.pelleviaUser.utils

/** What PermissionHelper2 reports: the permission is there, or the user must grant it in the settings. */
interface PermissionCallback {

    fun proceedAfterPermission(requestCode: Int)

    fun openSettings(requestCode: Int)
}
