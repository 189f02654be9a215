/*
 * One album record that nests its AlbumImage list, EventType and Studio objects beside the
 * matching numeric ids.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Album(
    val album_date: String,
    val album_images: List<AlbumImage>,
    val album_name: String,
    val album_type: String,
    val description: String,
    val event_type: EventType,
    val event_type_id: Int,
    val id: Int,
    val studio: Studio,
    val studio_id: Int
)
