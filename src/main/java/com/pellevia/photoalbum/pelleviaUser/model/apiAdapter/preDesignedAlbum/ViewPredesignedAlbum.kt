package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

/**
 * One pre-designed album as its list shows it: the album, its cover image (file name and
 * extension), its studio, its status (1 once sent to design) and visible status.
 */
data class ViewPredesignedAlbum(
    val albumName: String,
    val albumDate: String,
    val eventType: String,
    val albumType: Int,
    val coverImageId: Int,
    val coverImage: String,
    val coverImageExension: String,
    val albumId: Int,
    val updatedAt: Int,
    val studioId: String,
    val studioName: String,
    val studioDistrict: String,
    val studioLogo: String,
    val status: Int,
    val visible_status: Int
)
