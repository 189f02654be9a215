/*
 * Reads the album's cover image on Dispatchers.Default and converts it with the DAO's
 * toCoverImageData; a null pelleviaDao or albumId throws.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoverImageDataLoader(private val activity: GalleryCurlActivity) {
    suspend fun load() = withContext(Dispatchers.Default) {
            activity.pelleviaDao!!
                .toCoverImageData(activity.pelleviaDao!!.getCoverImage(activity.albumId!!))
        }
}
