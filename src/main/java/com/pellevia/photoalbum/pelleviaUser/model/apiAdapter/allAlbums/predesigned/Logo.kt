/*
 * Immutable logo record: a numeric id plus image and name strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class Logo(
    val id: Int,
    val image: String,
    val name: String
)
