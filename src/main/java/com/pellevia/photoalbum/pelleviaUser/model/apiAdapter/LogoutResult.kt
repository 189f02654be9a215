package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/** The answer of logout. */
data class LogoutResult(
    val success_message: String
)
