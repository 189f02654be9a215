/*
 * The data object of UserCompletedAndPredesigned. Gson fills each list from the JSON key of the
 * same name, so renaming a property stops it from parsing.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed.CompletedAlbum
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned.PredesignedAlbum

data class Data(
    val completed_albums: List<CompletedAlbum>,
    val pre_designed_albums: List<PredesignedAlbum>
)
