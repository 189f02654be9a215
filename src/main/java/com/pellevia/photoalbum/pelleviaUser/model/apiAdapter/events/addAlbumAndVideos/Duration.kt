package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

/**
 * Holds one DurationData, whose location is a list and may hold several entries.
 */
data class Duration(
    val data: DurationData,
    val id: Int,
    val status: Int
)
