package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LastUpdatedAtLoader(private val activity: GalleryCurlActivity) {
    suspend fun load(): Int? = withContext(Dispatchers.Default) {
            // Yields null when pelleviaDao is null, but a null albumId throws.
            activity.pelleviaDao?.getLastUpdatedAt(activity.albumId!!)
        }
}
