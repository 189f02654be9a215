package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

/**
 * Mirrors Album's wrapper shape, with its details held in DataXX.
 */
data class Video(
    val data: DataXX,
    val id: Int,
    val status: Int
)
