package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

/**
 * The studio that made the pre-designed album.
 */
data class Studio(
    val address: Address,
    val description: String,
    val id: Int,
    val name: String
)
