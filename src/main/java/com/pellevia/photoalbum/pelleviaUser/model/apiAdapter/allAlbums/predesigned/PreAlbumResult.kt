/*
 * Top-level result pairing the Data album payload with an error_message string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class PreAlbumResult(
    val data: Data,
    val error_message: String
)
