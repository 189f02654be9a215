/*
 * Returns the stored album's downloaded flag, looked up on Dispatchers.Default.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PreDesignedAlbumActivity.loadAlbumEntity(): Boolean =
    withContext(Dispatchers.Default) { loadAlbumEntityWork() }
