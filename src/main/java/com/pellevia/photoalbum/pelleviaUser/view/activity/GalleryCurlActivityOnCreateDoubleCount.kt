/*
 * Queries the album's image count off the main thread and doubles it: 5 gives 10.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalleryCurlActivity.onCreateDoubleCount(): Int = withContext(Dispatchers.Default) {
    2 * pelleviaDao?.countImages(albumId!!)!!
}
