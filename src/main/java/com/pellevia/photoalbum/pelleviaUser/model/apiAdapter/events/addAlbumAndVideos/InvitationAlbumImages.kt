/*
 * Wraps a single AlbumImage with an id and status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class InvitationAlbumImages(
    val data: AlbumImage,
    val id: Int,
    val status: Int
)
