/*
 * Describes an event by id, date string, event_type and name, and nests its Studio value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class PelleviaEvent(
        val id: Int,
        val date: String,
        val event_type: String,
        val name: String,
        val studio: Studio
)
