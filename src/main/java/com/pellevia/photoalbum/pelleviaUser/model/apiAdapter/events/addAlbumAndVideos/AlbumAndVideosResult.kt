/*
 * Wraps a single Data value, so equality and copy both follow that Data.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumAndVideosResult(
    val `data`: Data
)
