/*
 * Calls markDownloaded with value 1 for the current album, on Dispatchers.Default.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PreDesignedAlbumActivity.markAlbumDownloaded() =
    withContext(Dispatchers.Default) { markAlbumDownloadedWork() }
