package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.deleteAlbum(id: Int) {
    withContext(Dispatchers.Default) {
        pelleviaDao!!.delete(id)
        // Keeps the block's result Unit whatever delete returns; a null pelleviaDao throws.
        Unit
    }
}

/**
 * Runs the delete on Dispatchers.Default; the caller suspends until it completes.
 */
internal suspend fun PreDesignedAlbumActivity.deleteAlbum() =
    withContext(Dispatchers.Default) { deleteAlbumWork() }
