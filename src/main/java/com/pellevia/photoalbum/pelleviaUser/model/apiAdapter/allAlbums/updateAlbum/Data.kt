/*
 * The data object of UpdateAlbumResult, read from the albums key.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.Album

data class Data(
    val albums: List<Album>
)
