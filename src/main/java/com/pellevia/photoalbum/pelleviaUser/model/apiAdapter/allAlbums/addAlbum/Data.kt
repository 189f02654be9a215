/*
 * The data object of AddAlbum, holding the single album Gson reads from key album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed.CompletedAlbum

data class Data(
    val album: CompletedAlbum
)
