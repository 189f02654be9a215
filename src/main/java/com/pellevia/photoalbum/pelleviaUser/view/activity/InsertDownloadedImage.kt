/*
 * Builds one AlbumImage2 row from the constructor values and inserts it through the activity's
 * pelleviaDao on Dispatchers.Default, so run() must be called from a coroutine.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsertDownloadedImage(private val activity: PreDesignedAlbumActivity, val id:Int, val albumId:Int,
                            val name:String,val imageUrl:String, val imageExtension:String, val imageStatus:Int
, private val imageSize:Long) {
    suspend fun run() {


        withContext(Dispatchers.Default)
        {



            // pelleviaDao!! throws if the DAO is unset. Unlike InsertPendingImage, the two fields
            // after imageStatus are null rather than empty strings, and the next two values are
            // 1,1 rather than 0,0.
            activity.pelleviaDao!!.insert(

                AlbumImage2(
                    id,
                     albumId,
                    name,
                    imageUrl,
                    imageExtension,
                    imageStatus, null, null,
                    1,1,imageSize
                )
            )

        }


    }
}
