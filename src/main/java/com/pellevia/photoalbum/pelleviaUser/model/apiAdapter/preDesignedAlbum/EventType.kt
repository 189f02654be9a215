/*
 * Event category entry carried by each Album, alongside Album.event_type_id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class EventType(
    val category_id: Int,
    val id: Int,
    val name: String,
    val url: String
)
