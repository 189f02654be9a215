package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads this album's images with status 0 off the main thread. It throws if albumId or
 * pelleviaDao is null.
 */
suspend fun fetchNoImagesAlbumImages(fragment: WaitedAlbumFragment): List<AlbumImage2> =
    withContext(Dispatchers.IO) {
        fragment.pelleviaDao?.getAlbumImages(fragment.albumId!!, 0)!!
    }
