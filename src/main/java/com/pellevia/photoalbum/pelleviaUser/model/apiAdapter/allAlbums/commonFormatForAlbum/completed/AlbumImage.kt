package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

import com.google.gson.annotations.SerializedName

/**
 * One image of a completed album; imageOrder is the page it lies on.
 */
data class AlbumImage(
        val id: Int,
        val image: String,
        val name: String,
        @SerializedName("image_order") val imageOrder: Int
)
