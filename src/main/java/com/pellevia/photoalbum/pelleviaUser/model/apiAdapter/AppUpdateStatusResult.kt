package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/** The answer of app-update-status: app_update_status is 1 when a newer version is out. */
data class AppUpdateStatusResult(
    val app_update_status: Int
)
