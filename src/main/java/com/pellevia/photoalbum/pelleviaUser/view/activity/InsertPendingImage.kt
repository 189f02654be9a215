package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsertPendingImage(private val activity: PreDesignedAlbumActivity, private val id:Int, private val albumId:Int,
                         private val name:String,private val imageUrl:String, private val imageExtension:String, private val imageStatus:Int
, val imageSize:Long) {
    suspend fun run() {


        withContext(Dispatchers.Default)
        {

            // pelleviaDao!! throws if the DAO is unset. The two fields here hold empty strings,
            // not null, so lookups expecting null will not match these rows.
            activity.pelleviaDao!!.insert(

                AlbumImage2(
                    id,
                    albumId,
                    name,
                    imageUrl,
                    imageExtension,
                    imageStatus, "", "",
                    0,0,imageSize
                )
            )


        }


    }
}
