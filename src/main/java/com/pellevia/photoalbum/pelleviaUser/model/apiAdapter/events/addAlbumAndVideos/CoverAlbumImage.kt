/*
 * Wraps an AlbumImage with an id and status; AlbumData holds this type as its cover.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class CoverAlbumImage(
    val `data`: AlbumImage,
    val id: Int,
    val status: Int
)
