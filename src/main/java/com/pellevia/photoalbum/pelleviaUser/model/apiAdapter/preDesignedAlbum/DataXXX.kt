package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class DataXXX(
    val album: preDesignedAlbum
)
