/*
 * Wraps one ImageData with an Int id and status, as Albums wraps AlbumData.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Image(
    val data: ImageData,
    val id: Int,
    val status: Int,
)
