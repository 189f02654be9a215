package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

/**
 * Has the same fields as ImageData in events.addEventAlbum, except that original_size is an Int rather than a Long.
 */
data class Logo(
        val id: Int,
        val image: String,
        val name: String,
        val original_size: Int,
        val selected_or_not: Int,
        val thumb_size: Int,
        val image_order:Int
)
