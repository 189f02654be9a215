/*
 * Holds one image's details: id, name, image string, ordering integer, original and thumbnail
 * sizes, and selected_or_not.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class CoverImageData(
    val id: Int,
    val image: String,
    val image_order: Int,
    val name: String,
    val original_size: Long,
    val selected_or_not: Int,
    val thumb_size: Int
)
