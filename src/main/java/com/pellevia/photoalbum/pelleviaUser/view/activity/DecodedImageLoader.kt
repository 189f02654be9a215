package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

class DecodedImageLoader(private val activity: GalleryCurlActivity) {
    suspend fun load() = withContext(s0.a()) {
            // Unlike LastUpdatedAtLoader, a null pelleviaDao throws here instead of yielding
            // null.
            activity.pelleviaDao!!.getDecodedImage(activity.albumId!!)
        }
}
