/*
 * Holds one album record: its AlbumData details plus an integer id and status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class Album(
    val data: AlbumData,
    val id: Int,
    val status: Int
)
