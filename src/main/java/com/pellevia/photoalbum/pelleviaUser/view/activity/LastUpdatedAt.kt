package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.lastUpdatedAt(): Int? = withContext(Dispatchers.Default) {
    // Yields null when pelleviaDao is null; a null albumId throws instead.
    pelleviaDao?.lastUpdatedAt(albumId!!)
}
