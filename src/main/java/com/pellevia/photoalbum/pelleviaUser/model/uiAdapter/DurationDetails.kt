package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

/**
 * One part of an event's schedule: when it is (name, date, start and end time) and where.
 */
class DurationDetails(
    when_from: String,
    when_from_date: String,
    when_from_time: String,
    when_to_time: String,
    where_from_street: String,
    where_from_locality: String,
    where_from_city: String,
    where_from_district: String,
    where_from_state: String,
    where_from_country: String,
    where_from_pincode: Int
) {
    val durationName = when_from
    val durationDate = when_from_date
    val startTime = when_from_time
    val endTime = when_to_time
    val street = where_from_street
    val locality = where_from_locality
    val city = where_from_city
    val district = where_from_district
    val state = where_from_state
    val country = where_from_country
    val pincode = where_from_pincode
}
