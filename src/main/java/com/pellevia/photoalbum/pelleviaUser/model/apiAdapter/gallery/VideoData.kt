/*
 * Holds a video's name and URL, both plain strings, carried inside Video.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class VideoData(
    val name: String,
    val url: String
)
