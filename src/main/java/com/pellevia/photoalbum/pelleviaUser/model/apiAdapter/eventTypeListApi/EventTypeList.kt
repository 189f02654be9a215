/*
 * Bundles a status, an action, a last_updated_at value and the event types in one value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi

data class EventTypeList(
    var status: String,
    var action: Int,
    var last_updated_at: Int,
    var event_types: List<EventTypes>
)
