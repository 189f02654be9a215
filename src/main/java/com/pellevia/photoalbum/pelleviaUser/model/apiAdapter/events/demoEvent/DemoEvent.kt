/*
 * Wraps a Data payload; event_type is 3 unless the caller passes another value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class DemoEvent(val data: Data,
                     val event_type: Int = 3)
