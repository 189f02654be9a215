/*
 * Pairs a size with its type, both kept as plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class AlbumSize(
    val size: String,
    val type: String
)
