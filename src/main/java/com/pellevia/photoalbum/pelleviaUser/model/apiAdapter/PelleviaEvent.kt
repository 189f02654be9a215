package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/** One booked shoot of the user, as pellevia-events/show lists it. */
data class PelleviaEvent(
    val id: Int,
    val name: String,
    val date: String,
    val start_time: String,
    val end_time: String
)
