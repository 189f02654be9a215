/*
 * Names an invitation, gives its integer type and lists its wrapped album images.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class InvitationData(
    val name: String,
    val type: Int,
    val album_images: List<InvitationAlbumImages>
)
