/*
 * Returns the image list from deleteGalleryAlbumImages2ImagesBlock, computed on
 * Dispatchers.Default while the caller suspends.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.deleteGalleryAlbumImages2Images(): List<Images>
{
    return withContext(Dispatchers.Default)

    {

        deleteGalleryAlbumImages2ImagesBlock()

    }
}
