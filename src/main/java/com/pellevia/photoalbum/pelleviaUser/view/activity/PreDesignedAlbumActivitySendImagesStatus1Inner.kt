package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumPhoto

internal class PreDesignedAlbumActivitySendImagesStatus1Inner(
    private val outer: PreDesignedAlbumActivitySendImagesStatus1
) {
    fun invokeSuspend(): List<AlbumPhoto> {
        // Throws NullPointerException if albumId or pelleviaDao is null, or if the query returns
        // null.
        return outer.activity.pelleviaDao?.getImagesForAlbum(outer.activity.albumId!!)!!
    }
}
