/*
 * Pairs an album URL with its passcode; unlike the sibling classes, both properties are mutable
 * vars.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class UrlProtection(
        var album_url: String,
        var passcode: String
)
