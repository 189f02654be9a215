package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.insertAlbum(id: Int) =
    withContext(Dispatchers.Default) {
        // A null pelleviaDao throws here, where the read helpers return null.
        pelleviaDao!!.insert(id)
    }
