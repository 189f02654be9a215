package com.pellevia.photoalbum.pelleviaUser.view.activity

/**
 * Throws if albumId is unset, pelleviaDao is null, or no album matches that id.
 */
internal suspend fun PreDesignedAlbumActivity.loadAlbumEntityWork(): Boolean =
    pelleviaDao?.findAlbumById(albumId!!)!!.isDownloaded
