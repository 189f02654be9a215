package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi

/**
 * Equality compares both id and name, not id alone.
 */
data class EventTypes(
    var id: Int,
    var name: String
)
