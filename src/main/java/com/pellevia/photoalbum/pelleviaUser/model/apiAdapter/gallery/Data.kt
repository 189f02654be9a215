/*
 * Groups a list of albums and a list of videos under an event_category_name and id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class Data(
    val albums: List<Album>,
    val event_category_name: String,
    val id: Int,
    val videos: List<Video>
)
