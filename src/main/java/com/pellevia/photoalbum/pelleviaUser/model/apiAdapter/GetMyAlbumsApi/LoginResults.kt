package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

/** The answer of verify-otp and refresh-token: the token pair of the session. */
data class LoginResults(
    val data: Data
)

data class Data(
    val access_token: String,
    val refresh_token: String
)
