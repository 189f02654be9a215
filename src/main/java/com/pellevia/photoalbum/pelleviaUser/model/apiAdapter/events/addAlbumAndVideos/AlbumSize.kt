/*
 * Pairs a size string with a type string, and both take part in equality.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumSize(
    val size: String,
    val type: String
)
