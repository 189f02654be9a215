package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

class CoverImageDataLoader(private val activity: GalleryCurlActivity) {
    suspend fun load() = withContext(s0.a()) {
            // Looks up the album's cover image, then converts it through the same DAO.
            activity.pelleviaDao!!
                .toCoverImageData(activity.pelleviaDao!!.getCoverImage(activity.albumId!!))
        }
}
