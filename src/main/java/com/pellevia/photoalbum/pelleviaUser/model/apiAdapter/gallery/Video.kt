package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

/**
 * Mirrors Album's wrapper shape, with its details held in VideoData.
 */
data class Video(
    val data: VideoData,
    val id: Int,
    val status: Int
)
