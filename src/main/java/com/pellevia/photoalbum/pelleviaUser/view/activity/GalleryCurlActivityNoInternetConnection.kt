package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the activity's own albumId; throws if it or pelleviaDao is null.
 */
internal suspend fun GalleryCurlActivity.noInternetConnection(): Boolean = withContext(Dispatchers.Default) {
    pelleviaDao!!.isAlbumAvailableOffline(albumId!!)
}
