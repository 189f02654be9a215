package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned.Studio

/**
 * studio is the predesigned format's Studio, not demoAlbum's; date stays an unparsed String.
 */
data class PelleviaEvent(
    val id: Int,
    val date: String,
    val event_type: String,
    val name: String,
    val studio: Studio
)
