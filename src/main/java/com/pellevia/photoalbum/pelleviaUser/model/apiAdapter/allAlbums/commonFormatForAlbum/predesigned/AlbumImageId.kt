/*
 * Describes one album image by id, image string and name, an Int selected_or_not, and
 * original_size and thumb_size as Long values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class AlbumImageId(
        val id: Int,
        val image: String,
        val name: String,
        val selected_or_not: Int,
        val original_size: Long,
        val thumb_size: Long
)
