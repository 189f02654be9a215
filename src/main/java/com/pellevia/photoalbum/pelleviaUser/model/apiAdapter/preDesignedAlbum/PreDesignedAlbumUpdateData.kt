/*
 * The data object of PreDesignedAlbumUpdateResult, holding the single changed album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class PreDesignedAlbumUpdateData(
    val album: preDesignedAlbum
)
