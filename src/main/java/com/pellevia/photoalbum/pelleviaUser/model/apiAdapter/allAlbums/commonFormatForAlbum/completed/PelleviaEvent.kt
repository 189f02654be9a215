package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.UrlProtection

/**
 * The event a completed album belongs to, with its studio and its link (url_protection).
 */
data class PelleviaEvent(
        val studio: Studio,
        val url_protection: UrlProtection
)
