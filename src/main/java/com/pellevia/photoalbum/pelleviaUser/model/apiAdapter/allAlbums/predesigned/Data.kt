/*
 * Wraps the list of predesigned Album records under one albums field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class Data(
    val albums: List<Album>
)
