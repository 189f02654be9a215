package com.pellevia.photoalbum.pelleviaUser.view.activity

internal suspend fun PreDesignedAlbumActivity.deleteAlbumWork() {
    // Throws if albumId is unset; nothing is deleted when pelleviaDao is null.
    pelleviaDao?.delete(albumId!!)
}
