package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

/**
 * The completed album's studio address, as the server sends it.
 */
data class Address(
        val district: String
)
