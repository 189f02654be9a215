package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

/**
 * The event a completed album belongs to, with its studio.
 */
data class PelleviaEvent(
        val studio: Studio
)
