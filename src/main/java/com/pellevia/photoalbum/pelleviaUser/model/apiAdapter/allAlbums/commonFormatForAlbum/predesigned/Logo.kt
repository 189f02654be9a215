/*
 * Holds a logo's numeric id, image string and name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class Logo(
        val id: Int,
        val image: String,
        val name: String
)
