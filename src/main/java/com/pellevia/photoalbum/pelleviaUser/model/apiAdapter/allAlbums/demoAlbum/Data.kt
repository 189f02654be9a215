/*
 * Wraps the album list that DemoAlbumResult carries; the list is read-only here.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class Data(
    val albums: List<Album>
)
