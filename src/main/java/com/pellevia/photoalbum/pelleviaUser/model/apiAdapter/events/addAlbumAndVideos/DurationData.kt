/*
 * Pairs a date and string start and end times with a list of common Address entries, named
 * Location here.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.Address as Location

data class DurationData(
    val date: String,
    val end_time: String,
    val id: Int,
    val location: List<Location>,
    val name: String,
    val start_time: String
)
