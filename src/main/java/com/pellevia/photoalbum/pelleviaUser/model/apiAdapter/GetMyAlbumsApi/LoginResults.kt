package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.UserProfile

/** The answer of verify-otp and refresh-token: the token pair of the session and its user. */
data class LoginResults(
    val data: Data
)

data class Data(
    val access_token: String,
    val refresh_token: String,
    val user: UserProfile
)
