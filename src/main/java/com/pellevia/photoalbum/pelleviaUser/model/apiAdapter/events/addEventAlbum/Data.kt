/*
 * Holds a single Albums, linking EventAlbumImagesResult to the album record.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Data(
    val album: Albums
)
