package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

/** One of the studio's phone numbers or e-mail addresses, as the contact screen lists it. */
data class LContactUs(
    val detail: String?
)
