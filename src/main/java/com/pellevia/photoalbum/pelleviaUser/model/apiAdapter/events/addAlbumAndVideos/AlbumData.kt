/*
 * Describes one album by its size, type code, name, music, cover image and last_updated_at value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumData(
    val album_size: AlbumSize,
    val album_type: Int,
    val name: String,
    val music: String,
    val cover_image: CoverAlbumImage,
    val last_updated_at: Int

)
