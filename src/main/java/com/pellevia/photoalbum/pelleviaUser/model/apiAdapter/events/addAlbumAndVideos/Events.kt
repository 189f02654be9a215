/*
 * Wraps one EventsData with an id and status, like Duration and Invitation.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Events(
    val data: EventsData,
    val id: Int,
    val status: Int
)
