package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

/** The answer of pellevia-events and device/events: the user's (or the device's) events. */
data class UserEvent(
    val data: Datas,
    val last_updated_at: Int
)
