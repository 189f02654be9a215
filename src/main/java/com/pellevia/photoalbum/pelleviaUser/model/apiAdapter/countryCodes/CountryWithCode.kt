package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

/** A country of the stored list, as the country spinners show it. */
data class CountryWithCode(
    val id: Int,
    val name: String,
    val countryCode: String
)
