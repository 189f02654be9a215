/*
 * Read-only wrapper for the event list that DemoEvent carries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class Data(val pellevia_events: List<PelleviaEvent>)
