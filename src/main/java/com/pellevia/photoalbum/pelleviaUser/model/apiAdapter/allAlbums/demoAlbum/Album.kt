/*
 * Groups one album's images, size, type, event and URL protection. Its equality compares all ten
 * fields, including the whole image list, and last_updated_at is held as an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class Album(
    val album_images: List<AlbumImage>,
    val album_size: AlbumSize,
    val album_type: String,
    val description: String,
    val id: Int,
    val last_updated_at: Int,
    val photo_selection_status: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val url_protection: UrlProtection
)
