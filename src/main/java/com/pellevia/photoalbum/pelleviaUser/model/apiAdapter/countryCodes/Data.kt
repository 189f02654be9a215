/*
 * The data object of CountryCodes, with the list read from countries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class Data(
    val countries: List<Country>
)
