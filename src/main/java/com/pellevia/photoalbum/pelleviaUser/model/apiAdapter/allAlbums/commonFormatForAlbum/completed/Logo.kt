package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

/**
 * The completed album's studio logo; image is its URL.
 */
data class Logo(
        val id: Int,
        val image: String,
        val name: String
)
