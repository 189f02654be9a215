/*
 * Predesigned album record holding its images, type, music, event, an Int status and an Int
 * last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class Album(
    val album_images: List<AlbumImageId>,
    val album_type: String,
    val id: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val last_updated_at: Int,
    val status: Int
)
