/*
 * Sits at the top of the gallery list: Data entries, a Long last-update time and an error message
 * string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class HomeGalleryListModel(
    val data: List<Data>,
    val last_updated_at: Long,
    val error_message: String
)
