package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class PreDesignedAlbumActivitySetCountInTextView3Inner(
    private val outer: PreDesignedAlbumActivitySetCountInTextView3
) {
    fun invokeSuspend(): Int {
        // Throws NullPointerException when albumId or pelleviaDao is null.
        return outer.activity.pelleviaDao?.getImagesByStatus(outer.activity.albumId!!, 2)!!.size
    }
}
