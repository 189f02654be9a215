/*
 * Deletes albums via pelleviaDao on Dispatchers.Default, suspending until done; a null pelleviaDao
 * throws.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.deleteGalleryAlbumImages2ForEachLambda2()
{
     withContext(Dispatchers.Default){
     pelleviaDao!!.deleteAlbums()
}
}
