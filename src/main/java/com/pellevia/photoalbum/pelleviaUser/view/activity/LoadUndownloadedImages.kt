package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadUndownloadedImages(val activity: PreDesignedAlbumActivity) {
    suspend fun run(): List<AlbumImage2>? {
        return withContext(Dispatchers.Default) {

            var albumImageList:List<AlbumImage2>? = null
            // Queries status 0. Returns null, not an empty list, when pelleviaDao is unset.
            // albumId!! throws if albumId is null.
            activity.pelleviaDao?.let {dao ->
                albumImageList = dao.getByAlbumIdAndStatus(activity.albumId!!,0)
            }
            albumImageList
        }

    }
}
