/*
 * Runs PreDesignedAlbumActivityOnSuccess7Inner for the given activity on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityOnSuccess7(
    val activity: PreDesignedAlbumActivity
) {
    suspend fun invokeSuspend(): Any {
        // The caller stays suspended until the inner call returns, and its exceptions propagate.
        return withContext(Dispatchers.Default) {
        PreDesignedAlbumActivityOnSuccess7Inner(this@PreDesignedAlbumActivityOnSuccess7).invokeSuspend()
    }
    }
}
