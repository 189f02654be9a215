/*
 * Describes one image in an album; selected_or_not is held as an Int, not a Boolean.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_or_not: Int,
    val thumb_size: Int
)
