package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

// Predesigned Albums

data class Address(
    val district: String
)
