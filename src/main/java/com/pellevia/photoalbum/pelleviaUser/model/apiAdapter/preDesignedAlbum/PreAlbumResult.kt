/*
 * Top of the album tree: PreAlbumResult holds Data, which holds Album, which holds AlbumImage.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class PreAlbumResult(
    val data: Data,
    val last_updated_at: Int
)
