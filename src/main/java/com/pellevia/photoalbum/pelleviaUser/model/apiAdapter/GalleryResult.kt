package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.PelleviaEvent

/** The answer of studio-album/show: the studio's gallery events, open to everyone. */
data class GalleryResult(
    val data: List<PelleviaEvent>,
    val last_updated_at: Int
)
