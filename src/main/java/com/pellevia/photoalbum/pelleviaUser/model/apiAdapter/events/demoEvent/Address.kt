/*
 * Immutable value holding one postal address; as a data class it gets structural equals, hashCode,
 * copy and componentN functions.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class Address(val city: String,
                   val country: String,
                   val district: String,
                   val id: Int,
                   val locality: String,
                   val pincode: Int,
                   val state: String,
                   val street: String)
