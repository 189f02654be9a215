package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves the image delete off the caller's thread. The `!!` throws a NullPointerException if
 * pelleviaDao is null.
 */
suspend fun MainActivity.deleteGalleryAlbumImages2ForEachLambda1() {
    withContext(Dispatchers.Default) {

        pelleviaDao!!.deleteImages()
    }
}
