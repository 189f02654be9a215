package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteGalleryAlbumImages1CoverImage(private val activity: MainActivity) {
    /**
     * Runs the DAO query off the main thread; throws if pelleviaDao is null.
     */
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        activity.pelleviaDao!!.getCoverImage()
    }
}
