/*
 * Fetches the activity's clicked album images on the caller's dispatcher; a null pelleviaDao
 * yields null, and a null albumId throws.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList

class ClickedImagesLoader(private val activity: GalleryCurlActivity) {
    suspend fun load(): List<ClickedAlbumImagesList>? {
        return activity.pelleviaDao?.getClickedAlbumImages(activity.albumId!!)
    }
}
