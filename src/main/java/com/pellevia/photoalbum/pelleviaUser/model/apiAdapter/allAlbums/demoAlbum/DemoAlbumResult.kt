/*
 * Top-level holder whose only field is Data, which holds the albums.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class DemoAlbumResult(
    val data: Data
)
