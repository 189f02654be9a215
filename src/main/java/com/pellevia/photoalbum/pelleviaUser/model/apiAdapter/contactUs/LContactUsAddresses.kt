package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

/** One of the studio's addresses, as the contact screen shows it. */
data class LContactUsAddresses(
    val street: String?,
    val locality: String?,
    val city: String?,
    val district: String?,
    val state: String?,
    val country: String?,
    val pincode: Int
)
