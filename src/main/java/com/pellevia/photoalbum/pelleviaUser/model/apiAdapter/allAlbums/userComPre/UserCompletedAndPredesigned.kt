package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

/** The answer of albums without album_url: the user's completed and pre-designed albums. */
data class UserCompletedAndPredesigned(
    val data: Data
)
