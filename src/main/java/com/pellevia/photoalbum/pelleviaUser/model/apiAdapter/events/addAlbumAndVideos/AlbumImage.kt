/*
 * One image entry with its id, image string, name, two sizes, selected_or_not value and order
 * value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_or_not: Int,
    val thumb_size: Int,
    val image_order:Int
)
