/*
 * Holds an album's name, its Image entries, and two Int metadata fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class AlbumData(
    val images: List<Image>,
    val number_of_half_image: Int,
    val last_updated_at: Int,
    val name: String
)
