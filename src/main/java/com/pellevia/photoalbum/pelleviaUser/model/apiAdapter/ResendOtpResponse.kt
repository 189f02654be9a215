package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/** The answer of resend-otp. */
data class ResendOtpResponse(
    val success_message: String
)
