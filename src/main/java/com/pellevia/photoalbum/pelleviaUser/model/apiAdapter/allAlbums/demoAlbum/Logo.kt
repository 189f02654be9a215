/*
 * Has the same six fields as AlbumImage but is a separate type, so values never compare equal
 * across them.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class Logo(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_or_not: Int,
    val thumb_size: Int
)
