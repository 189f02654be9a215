/*
 * Ties a video's id and name to its url string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class VideoLink(
    val id: Int,
    val name: String,
    val url: String
)
