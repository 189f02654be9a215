/*
 * Loads every photo of the activity's album through the activity's DAO, with the synchronous query
 * moved to the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivitySendImagesStatus1(
    val activity: PreDesignedAlbumActivity
) {
    suspend fun invokeSuspend(): List<AlbumPhoto> {
        // A null albumId or DAO result throws NullPointerException inside and reaches the caller.
        return withContext(Dispatchers.Default) {
        PreDesignedAlbumActivitySendImagesStatus1Inner(this@PreDesignedAlbumActivitySendImagesStatus1).invokeSuspend()
    }
    }
}
