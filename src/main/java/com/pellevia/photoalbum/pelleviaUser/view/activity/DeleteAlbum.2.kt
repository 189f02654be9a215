package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the delete on Dispatchers.Default; the caller suspends until it completes.
 */
internal suspend fun PreDesignedAlbumActivity.deleteAlbum() =
    withContext(Dispatchers.Default) { deleteAlbumWork() }
