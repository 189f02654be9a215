package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/** The answer of pellevia-events/show: the booked shoots changed since the time sent. */
data class BookedEventsListData(
    val data: BookedEvents,
    val last_updated_at: Int
)

data class BookedEvents(
    val pellevia_events: List<PelleviaEvent>
)
