/*
 * Immutable record for one image entry; PelleviaEvent holds a List of these, which may be empty.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class CoverImage(val id: Int,
                      val image: String,
                      val name: String,
                      val original_size: Int,
                      val selected_or_not: Int,
                      val thumb_size: Int)
