/*
 * Groups named, typed image entries; the list can change in place, which also changes equality and
 * hash code.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumImageGroup(
    val album_images: MutableList<AlbumImage>,
    val id: Int,
    val name: String,
    val type: Int
)
