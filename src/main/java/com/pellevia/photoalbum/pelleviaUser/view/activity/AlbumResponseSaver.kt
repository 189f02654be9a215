package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlbumResponseSaver(
    private val activity: GalleryCurlActivity,
    private val response: Any
) {
    suspend fun save() {
        withContext(Dispatchers.Default) {
            // Re-serializes the response to JSON with Gson before storing it; throws if
            // pelleviaDao or projectFolder is null.
            InsertAlbums.updateAlbumImagesInRoom(
                Gson().toJson(response),
                activity.pelleviaDao!!,
                activity.projectFolder!!)
        }
    }
}
