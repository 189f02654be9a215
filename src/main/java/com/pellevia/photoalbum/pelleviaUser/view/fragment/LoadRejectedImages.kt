package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RejectedAlbumFragment.loadRejectedImages(): List<AlbumImage2> {
    // Throws NullPointerException if albumId or pelleviaDao is null, or the query returns null.
    return withContext(Dispatchers.Default) {
        pelleviaDao?.getImagesByAlbum(albumId!!,
                2
        )!!
    }
}
