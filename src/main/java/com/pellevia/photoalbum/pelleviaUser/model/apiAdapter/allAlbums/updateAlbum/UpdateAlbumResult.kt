package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

/** The answer of albums/update sent as JSON: the albums changed since their times. */
data class UpdateAlbumResult(
    val data: Data
)
