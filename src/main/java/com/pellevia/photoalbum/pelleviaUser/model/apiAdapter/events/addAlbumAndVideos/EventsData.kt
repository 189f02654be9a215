/*
 * Holds one Detail and one Invitation, plus lists of albums, cover images, durations and videos;
 * Video comes from the gallery package.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.Video

data class EventsData(
    val albums: List<Album>,
    val cover_image: List<CoverImage>,
    val detail: Detail,
    val durations: List<Duration>,
    val invitation: Invitation,
    val videos: List<Video>
)
