package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

/**
 * One album card of the studio gallery, with what opening and sharing the album need.
 */
data class ViewAlbumsFragmentModel(
    val albumId: Int,
    val albumName: String,
    val albumType: Int,
    val albumDate: String,
    val eventType: String,
    val studioName: String,
    val studioDistrict: String,
    val coverImage: String,
    val coverImageExtension: String,
    val updatedAt: Int,
    val music: String,
    val orientation: String,
    val size: String,
    val albumUrl: String,
    val passcode: String
)
