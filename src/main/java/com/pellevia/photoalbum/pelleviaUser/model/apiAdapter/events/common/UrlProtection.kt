/*
 * Carries an event's URL protection: an integer passcode, a random event id and the URL itself.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class UrlProtection(
    val passcode: Int,
    val pellevia_event_random_id: String,
    val url: String
)
