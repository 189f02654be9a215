package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

internal suspend fun RejectedAlbumFragment.loadRejectedImages(): List<AlbumImage2> {
    // Throws NullPointerException if albumId or pelleviaDao is null, or the query returns null.
    return withContext(s0.a()) {
        pelleviaDao?.getImagesByAlbum(albumId!!,
                2
        )!!
    }
}
