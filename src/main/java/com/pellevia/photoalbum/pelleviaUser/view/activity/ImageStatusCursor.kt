package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.imageStatusCursor(): List<AlbumPhoto>? =
    withContext(Dispatchers.Default) {
        // Yields null when pelleviaDao is null; albumId must be set first.
        pelleviaDao?.getPhotosByAlbumId(albumId!!)
    }
