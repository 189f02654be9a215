/*
 * Holds a cover image record: CoverImageData plus an integer id and status, the same shape as
 * Album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class CoverImage(
    val data: CoverImageData,
    val id: Int,
    val status: Int
)
