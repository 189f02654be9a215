/*
 * Immutable postal address record; all eight fields are non-null, and pincode is an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Address(
    val city: String,
    val country: String,
    val district: String,
    val id: Int,
    val locality: String,
    val pincode: Int,
    val state: String,
    val street: String
)
