package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the lookup on Dispatchers.Default; the caller suspends until the list is returned.
 */
internal suspend fun PreDesignedAlbumActivity.loadUnDownloadedPdImages(): List<PdImageEntity> =
    withContext(Dispatchers.Default) { findUnDownloadedPdImages() }
