/*
 * Named collection of Image entries with an Int last_updated_at value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class PreDesignedAlbumData(
    val images: List<Image>,
    val last_updated_at: Int,
    val name: String
)
