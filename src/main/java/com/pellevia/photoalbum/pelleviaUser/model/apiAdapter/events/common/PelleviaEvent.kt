/*
 * Holds one event with its studio, URL protection and cover images; only event_category_name is a
 * var, so it is the one field that can change after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class PelleviaEvent(
    val cover_image: List<CoverImage>,
    var event_category_name: String,
    val id: Int,
    val last_updated_at: Int,
    val login_required: Int,
    val name: String,
    val studio: Studio,
    val url_protection: UrlProtection,
    val visibility_count: Int,
    val photo_selection_status : Int
)
