/*
 * Wraps the album list; PreAlbumResult holds this as its data field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Data(
    val albums: List<Album>
)
