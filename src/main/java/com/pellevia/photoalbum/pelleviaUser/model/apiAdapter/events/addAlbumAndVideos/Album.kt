package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

/**
 * Equality includes the nested DataX, so albums with one id can differ.
 */
data class Album(
    val `data`: DataX,
    val id: Int,
    val status: Int
)
