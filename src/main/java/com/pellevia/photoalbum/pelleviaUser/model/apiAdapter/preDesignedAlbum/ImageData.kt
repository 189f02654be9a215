/*
 * Image details inside Image; original_size is a Long, thumb_size only an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class ImageData(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val selected_or_not: Int,
    val thumb_size: Int
)
