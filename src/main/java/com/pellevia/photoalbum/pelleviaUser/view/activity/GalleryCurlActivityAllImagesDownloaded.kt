package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Queries off the main thread; throws if pelleviaDao is null.
 */
internal suspend fun GalleryCurlActivity.allImagesDownloaded(albumId: Int): Boolean = withContext(Dispatchers.Default) {
    return@withContext pelleviaDao!!.allImagesDownloadedCheck(albumId)
}
