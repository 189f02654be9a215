/*
 * Holds an album's details: name, integer type, AlbumSize, cover image and a Long last-update
 * time.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class AlbumData(
    val album_size: AlbumSize,
    val album_type: Int,
    val cover_image: CoverImage,
    val last_updated_at: Long,
    val name: String
)
