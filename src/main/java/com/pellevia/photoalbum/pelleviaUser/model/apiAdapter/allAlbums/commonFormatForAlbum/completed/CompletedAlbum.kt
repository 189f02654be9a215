package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

/**
 * A completed album as the server sends it: its images and the event and studio it belongs to.
 */
data class CompletedAlbum(
        val album_images: List<AlbumImage>,
        val id: Int,
        val pellevia_event: PelleviaEvent
)
