package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

/**
 * This last_updated_at is separate from the one inside AlbumData.
 */
data class Data(
    val pellevia_event: Events,
    val last_updated_at: Int
)
