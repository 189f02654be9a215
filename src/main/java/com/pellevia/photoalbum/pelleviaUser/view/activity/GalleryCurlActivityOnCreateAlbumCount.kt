package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The safe call still ends in !!, so a null pelleviaDao or count throws.
 */
internal suspend fun GalleryCurlActivity.onCreateAlbumCount(): Int = withContext(Dispatchers.Default) {
    pelleviaDao?.countImages(albumId!!)!!
}
