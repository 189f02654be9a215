/*
 * Describes the studio behind an event, with its address, logo, name and two random identifiers.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class Studio(
    val address: Address,
    val description: String,
    val id: Int,
    val logo: Logo,
    val name: String,
    val random_url: String,
    val studio_random_id: String
)
