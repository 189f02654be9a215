/*
 * Picasso load callback that only logs success or failure under a fixed tag and changes no state.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.squareup.picasso.Callback

class DeleteGalleryAlbumImagesCallback : Callback {
    override fun onSuccess() {
        AppLogger.Log2.log("MainActivity: ", "deleteGalleryAlbumImages(): inside onSuccess()")
    }

    /**
     * The exception is not logged, only a fixed message.
     */
    override fun onError(ex: java.lang.Exception?) {
        AppLogger.Log2.log("MainActivity: ", "deleteGalleryAlbumImages(): inside onError()")
    }
}
