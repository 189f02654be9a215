package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DecodedImageLoader(private val activity: GalleryCurlActivity) {
    suspend fun load() = withContext(Dispatchers.Default) {
            // Unlike LastUpdatedAtLoader, a null pelleviaDao throws here instead of yielding
            // null.
            activity.pelleviaDao!!.getDecodedImage(activity.albumId!!)
        }
}
