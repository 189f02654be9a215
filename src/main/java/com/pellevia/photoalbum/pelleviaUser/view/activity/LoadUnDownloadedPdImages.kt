/*
 * Runs findUnDownloadedPdImages on Dispatchers.Default and returns its image list, so a
 * main-thread caller suspends instead of blocking.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2 as PdImageEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PreDesignedAlbumActivity.loadUnDownloadedPdImages(): List<PdImageEntity> =
    withContext(Dispatchers.Default) { findUnDownloadedPdImages() }
