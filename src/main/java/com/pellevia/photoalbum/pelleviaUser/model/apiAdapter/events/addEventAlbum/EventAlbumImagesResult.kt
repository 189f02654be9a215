package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

/**
 * Outermost type of a nested chain: Data, then Albums, AlbumData, Image, ImageData.
 */
data class EventAlbumImagesResult(
        val data: Data
)
