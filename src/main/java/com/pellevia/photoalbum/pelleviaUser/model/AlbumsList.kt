package com.pellevia.photoalbum.pelleviaUser.model

/**
 * One event in the restore list: its id, name and whether its box is ticked.
 */
data class AlbumsList(
    val eventId: Int,
    val name: String,
    val isChecked: Boolean
)
