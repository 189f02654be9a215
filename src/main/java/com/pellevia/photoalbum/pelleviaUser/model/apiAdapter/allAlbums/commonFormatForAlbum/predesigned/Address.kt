/*
 * Represents a studio location as a single district string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class Address(
        val district: String
)
