/*
 * Same fields as CoverImage but a separate type, so a Logo never equals a CoverImage.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class Logo(val id: Int,
                val image: String,
                val name: String,
                val original_size: Int,
                val selected_or_not: Int,
                val thumb_size: Int)
