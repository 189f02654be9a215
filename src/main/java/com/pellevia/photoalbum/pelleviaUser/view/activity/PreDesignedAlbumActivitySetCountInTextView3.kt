/*
 * Counts the album's photos whose status is 2, querying off the calling thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivitySetCountInTextView3(
    val activity: PreDesignedAlbumActivity
) {
    suspend fun invokeSuspend(): Int {
        // Returns the size of the list from getImagesByStatus, so an empty result gives 0.
        return withContext(Dispatchers.Default) {
        PreDesignedAlbumActivitySetCountInTextView3Inner(this@PreDesignedAlbumActivitySetCountInTextView3).invokeSuspend()
    }
    }
}
