/*
 * Names an event with its type, a date held as a String, and its Studio.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class PelleviaEvent(
    val date: String,
    val event_type: String,
    val name: String,
    val studio: Studio
)
