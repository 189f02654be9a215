/*
 * Like Data, but the list is mutable, so events can change in place.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class Datas(val pellevia_events: MutableList<PelleviaEvent>)
