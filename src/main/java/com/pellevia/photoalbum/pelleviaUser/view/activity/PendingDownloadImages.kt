/*
 * Runs loadPendingDownloadImages on Dispatchers.Default and hands its result back to the suspended
 * caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.pendingDownloadImages() =
    withContext(Dispatchers.Default) {
        loadPendingDownloadImages()
    }
