/*
 * Pairs an album's size with its type, both kept as strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class AlbumSize(
    val size: String,
    val type: String
)
