/*
 * Holds one image's fields; original_size is a Long, while thumb_size and image_order are Ints.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class ImageData(
        val id: Int,
        val image: String,
        val name: String,
        val original_size: Long,
        val selected_or_not: Int,
        val thumb_size: Int,
        val image_order:Int
)
