package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi.EventTypeList

/**
 * The answer of event-types: the kinds of event a shoot can be booked for, each with its
 * sub-categories. last_updated_at is stored with each row.
 */
data class EventsTypesData(
    val data: EventTypeList,
    val last_updated_at: Int
)
