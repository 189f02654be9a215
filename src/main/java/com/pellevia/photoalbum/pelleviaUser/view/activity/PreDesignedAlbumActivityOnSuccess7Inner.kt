package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class PreDesignedAlbumActivityOnSuccess7Inner(
    private val outer: PreDesignedAlbumActivityOnSuccess7
) {
    /**
     * The album's selection went to design (albums/confirm): its stored status becomes 1, which
     * the screen reads back when it is made again. Throws when albumId or pelleviaDao is null.
     */
    fun invokeSuspend(): Any {
        return outer.activity.pelleviaDao!!.updateAlbumStatus(outer.activity.albumId!!, 1)
    }
}
