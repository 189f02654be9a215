/*
 * Has the same fields as CoverAlbumImage but is a separate type, so the two never compare equal.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class CoverImage(
    val `data`: AlbumImage,
    val id: Int,
    val status: Int
)
