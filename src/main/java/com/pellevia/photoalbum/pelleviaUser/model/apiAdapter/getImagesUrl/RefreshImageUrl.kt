package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

/**
 * The answer of albums/image: for each image asked for, its type as sent, status "success" or
 * "failed", and fresh download URLs that expire at expires_at (seconds).
 */
data class RefreshImageUrl(
    val data: Data
)

data class Data(
    val images: List<Image>
)

data class Image(
    val id: Int,
    val type: Int,
    val status: String,
    val detail: Detail
)

data class Detail(
    val original_url: String,
    val thumb_url: String,
    val expires_at: Long
)
