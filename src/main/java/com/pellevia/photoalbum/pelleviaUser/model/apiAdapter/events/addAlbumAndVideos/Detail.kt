/*
 * Holds an id, name and status; EventsData carries one as its detail.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Detail(
    val id: Int,
    val name: String,
    val status: Int
)
