/*
 * Record of one event that joins its cover images with a Studio and a UrlProtection from the
 * common package; Data and Datas hold lists of these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.Studio
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.UrlProtection

data class PelleviaEvent(val cover_image: List<CoverImage>,
                          var event_category_name: String,
                          val id: Int,
                          val last_updated_at: Int,
                          val photo_selection_status: Int,
                          val login_required: Int,
                          val name: String,
                          val studio: Studio,
                          val url_protection: UrlProtection,
                          val visibility_count: Int)
