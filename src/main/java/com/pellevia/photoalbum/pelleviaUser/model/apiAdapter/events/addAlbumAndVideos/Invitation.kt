package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

/**
 * Holds a single InvitationData rather than a list, unlike durations in EventsData.
 */
data class Invitation(
    val data: InvitationData,
    val id: Int,
    val status: Int
)
