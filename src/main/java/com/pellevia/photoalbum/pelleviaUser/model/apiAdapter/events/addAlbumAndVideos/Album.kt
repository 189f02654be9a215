package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

/**
 * Equality includes the nested AlbumData, so albums with one id can differ.
 */
data class Album(
    val `data`: AlbumData,
    val id: Int,
    val status: Int
)
