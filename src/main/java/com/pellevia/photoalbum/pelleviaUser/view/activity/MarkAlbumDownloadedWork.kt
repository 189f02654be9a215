package com.pellevia.photoalbum.pelleviaUser.view.activity

internal suspend fun PreDesignedAlbumActivity.markAlbumDownloadedWork() {
    // Throws if albumId is unset; nothing is updated when pelleviaDao is null.
    pelleviaDao?.markDownloaded(albumId!!, 1)
}
