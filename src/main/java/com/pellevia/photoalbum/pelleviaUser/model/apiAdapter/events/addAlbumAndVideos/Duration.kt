package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

/**
 * Holds one DataXXXXX, whose location is a list and may hold several entries.
 */
data class Duration(
    val data: DataXXXXX,
    val id: Int,
    val status: Int
)
