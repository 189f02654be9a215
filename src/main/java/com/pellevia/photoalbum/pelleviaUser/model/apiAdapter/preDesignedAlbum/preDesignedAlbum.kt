package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

/** One album of albums/update: status 1 or 2 when it changed, 3 when deleted; its changed images. */
data class preDesignedAlbum(
    val id: Int,
    val status: Int,
    val data: PreDesignedAlbumData
)
