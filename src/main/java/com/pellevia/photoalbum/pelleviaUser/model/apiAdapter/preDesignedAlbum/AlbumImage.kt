/*
 * Image entry listed in Album.album_images; its selection state is an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val selected_or_not: Int
)
