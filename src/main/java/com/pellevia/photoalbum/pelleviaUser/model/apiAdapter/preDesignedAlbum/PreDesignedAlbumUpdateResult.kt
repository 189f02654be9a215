package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

/** The answer of albums/update sent as a form for one pre-designed album: what changed in it. */
data class PreDesignedAlbumUpdateResult(
    val data: PreDesignedAlbumUpdateData
)
