/*
 * One album image entry, with selected_or_not held as an Int and both sizes as Long.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class AlbumImageId(
    val id: Int,
    val image: String,
    val name: String,
    val selected_or_not: Int,
    val original_size: Long,
    val thumb_size: Long
)
