/*
 * Counts the album's photos whose status is 1, querying off the calling thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivitySetCountInTextView1(
    val activity: PreDesignedAlbumActivity
) {
    suspend fun invokeSuspend(): Int {
        // Returns the size of the list from getImagesByStatus, so an empty result gives 0.
        return withContext(Dispatchers.Default) {
        PreDesignedAlbumActivitySetCountInTextView1Inner(this@PreDesignedAlbumActivitySetCountInTextView1).invokeSuspend()
    }
    }
}
