package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CountAlbumImages(val activity: PreDesignedAlbumActivity) {
    suspend fun run():Int? {
        return withContext(Dispatchers.Default) {
            var imageCount:Int? = null
            // Returns null when pelleviaDao is unset. albumId!! throws if albumId is null.
            activity.pelleviaDao?.let {dao ->
                imageCount = dao.countByAlbumId(activity.albumId!!)
            }
            imageCount
        }

    }
}
