package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class PreDesignedAlbumActivitySetCountInTextView1Inner(
    private val outer: PreDesignedAlbumActivitySetCountInTextView1
) {
    fun invokeSuspend(): Int {
        // Throws NullPointerException when albumId or pelleviaDao is null.
        return outer.activity.pelleviaDao?.getImagesByStatus(outer.activity.albumId!!, 1)!!.size
    }
}
