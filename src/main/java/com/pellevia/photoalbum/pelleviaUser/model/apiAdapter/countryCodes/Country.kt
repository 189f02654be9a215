package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

/** One country: its name, dialling code ("+91") and short code ("IN"). */
data class Country(
    val id: Int,
    val country: String,
    val country_code: String,
    val country_short_code: String
)
