package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The nullable count is returned unchanged; throws if pelleviaDao is null.
 */
internal suspend fun GalleryCurlActivity.tempUrlCount(albumId: Int): Int? = withContext(Dispatchers.Default) {
    pelleviaDao!!.countTemporaryUrls(albumId)
}
