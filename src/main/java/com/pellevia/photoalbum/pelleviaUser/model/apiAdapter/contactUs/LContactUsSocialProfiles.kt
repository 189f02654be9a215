package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

/** One of the studio's social profiles: its type ("1" to "5") and its link. */
data class LContactUsSocialProfiles(
    val type: String?,
    val url: String?
)
