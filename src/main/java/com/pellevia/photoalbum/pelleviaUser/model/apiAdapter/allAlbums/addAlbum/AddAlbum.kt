package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

/** The answer of albums with album_url and passcode: the album the QR code names. */
data class AddAlbum(
    val data: Data
)
