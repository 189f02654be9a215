package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/**
 * One sub-category of an event type, as stored in event_sub_category.
 */
data class SubCategory(
    val id: Int,
    val name: String
)
