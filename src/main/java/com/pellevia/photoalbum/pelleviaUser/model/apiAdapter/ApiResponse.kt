package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/**
 * The plain answer of a call that only reports how it went: success_message on 200,
 * error_message on 400.
 */
data class ApiResponse(
    val success_message: String,
    val error_message: String
)
