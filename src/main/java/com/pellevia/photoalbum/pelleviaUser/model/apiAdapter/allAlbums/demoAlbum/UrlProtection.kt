/*
 * Immutable pair of an album_url and its passcode, which is stored as an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class UrlProtection(
    val album_url: String,
    val passcode: Int
)
