package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

/**
 * One image of a pre-designed album as the album screens list it.
 */
data class ViewSingleAlbumActivityModel(
    val albumName: String,
    val image: String,
    val imageExtension: String,
    val imageId: Int
)
