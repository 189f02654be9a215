/*
 * Same fields as Logo minus image_order, with original_size an Int unlike ImageData's Long.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class CoverImage(
        val id: Int,
        val image: String,
        val name: String,
        val original_size: Int,
        val selected_or_not: Int,
        val thumb_size: Int
)
