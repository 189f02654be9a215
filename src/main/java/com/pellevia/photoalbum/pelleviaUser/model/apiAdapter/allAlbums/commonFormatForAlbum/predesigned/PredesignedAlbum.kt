/*
 * Collects a predesigned album's AlbumImageId list, type, description, music, Int last_updated_at
 * and status, and reaches the studio through pellevia_event.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class PredesignedAlbum(
        val album_images: List<AlbumImageId>,
        val album_type: String,
        val description: String,
        val id: Int,
        val music: String,
        val pellevia_event: PelleviaEvent,
        val last_updated_at: Int,
        val status: Int
)
