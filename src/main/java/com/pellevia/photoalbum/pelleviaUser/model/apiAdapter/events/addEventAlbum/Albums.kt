/*
 * Pairs one AlbumData with an Int id and status; Data holds one of these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Albums(
    val data: AlbumData,
    val id: Int,
    val status: Int
)
