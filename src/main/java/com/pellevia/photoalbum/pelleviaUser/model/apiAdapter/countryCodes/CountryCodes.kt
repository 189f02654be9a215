package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

/** The answer of country-codes. */
data class CountryCodes(
    val data: Data
)
