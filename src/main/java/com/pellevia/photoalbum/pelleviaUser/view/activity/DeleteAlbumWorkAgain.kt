package com.pellevia.photoalbum.pelleviaUser.view.activity

internal suspend fun PreDesignedAlbumActivity.deleteAlbumWorkAgain() {
    // Throws if albumId is unset; no delete happens when pelleviaDao is null.
    pelleviaDao?.delete(albumId!!)
}
