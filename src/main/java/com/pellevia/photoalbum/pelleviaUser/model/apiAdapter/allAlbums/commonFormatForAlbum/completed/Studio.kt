/*
 * Holds a studio's address, logo, description, numeric id and name as immutable values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class Studio(
        val address: Address,
        val logo: Logo,
        val description: String,
        val id: Int,
        val name: String
)
