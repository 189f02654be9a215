package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/** The answer of albums/confirm, which sends a pre-designed album's selection to design. */
data class MoveToCompletedAlbumResult(
    val success_message: String,
    val error_message: String
)
