package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SubCategory

/**
 * Equality compares id, name and the sub-categories, not id alone. The event-types call sends
 * the sub-categories; the spinner rows built from the table have none.
 */
data class EventTypes(
    var id: Int,
    var name: String,
    var sub_category: List<SubCategory> = emptyList()
)
