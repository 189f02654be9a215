package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

/**
 * Holds a single DataXXXX rather than a list, unlike durations in EventsData.
 */
data class Invitation(
    val data: DataXXXX,
    val id: Int,
    val status: Int
)
