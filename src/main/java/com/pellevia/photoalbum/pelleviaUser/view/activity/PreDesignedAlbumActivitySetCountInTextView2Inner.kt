package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class PreDesignedAlbumActivitySetCountInTextView2Inner(
    private val outer: PreDesignedAlbumActivitySetCountInTextView2
) {
    fun invokeSuspend(): Int {
        // Throws NullPointerException when albumId or pelleviaDao is null.
        return outer.activity.pelleviaDao?.getImagesByStatus(outer.activity.albumId!!, 0)!!.size
    }
}
