/*
 * Keys this Studio variant by a studio_random_id string instead of a numeric id, alongside
 * address, logo, description and name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class Studio(
        val address: Address,
        val logo: Logo,
        val description: String,
        val name: String,
        val studio_random_id: String
)
