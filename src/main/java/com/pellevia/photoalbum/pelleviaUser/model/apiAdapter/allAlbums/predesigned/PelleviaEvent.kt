package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

/**
 * studio is this package's Studio, not demoAlbum's; date stays an unparsed String.
 */
data class PelleviaEvent(
    val id: Int,
    val date: String,
    val event_type: String,
    val name: String,
    val studio: Studio
)
