package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/**
 * The answer of register, login-with-otp and pellevia-events/book/store: the user_random_id the
 * one-time code is checked against, or error_message on 400.
 */
data class RegisterResult(
    val user_random_id: String,
    val success_message: String,
    val error_message: String
)
