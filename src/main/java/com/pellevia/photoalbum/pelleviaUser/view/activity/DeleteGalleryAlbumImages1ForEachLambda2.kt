package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImageEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteGalleryAlbumImages1ForEachLambda2(private val albumImage: AlbumImageEntity, private val activity: MainActivity) {
    /**
     * Calls deleteImage with this entity's path on the IO dispatcher; pelleviaDao must be
     * non-null first.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            activity.pelleviaDao!!.deleteImage(0, albumImage.imagePath)
        }
    }
}
