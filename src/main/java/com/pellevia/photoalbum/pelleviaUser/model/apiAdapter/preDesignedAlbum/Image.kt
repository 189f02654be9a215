/*
 * Pairs an ImageData with an id and status; PreDesignedAlbumData lists these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Image(
    val data: ImageData,
    val id: Int,
    val status: Int
)
