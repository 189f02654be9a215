package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

class LastUpdatedAtLoader(private val activity: GalleryCurlActivity) {
    suspend fun load(): Int? = withContext(s0.a()) {
            // Yields null when pelleviaDao is null, but a null albumId throws.
            activity.pelleviaDao?.getLastUpdatedAt(activity.albumId!!)
        }
}
