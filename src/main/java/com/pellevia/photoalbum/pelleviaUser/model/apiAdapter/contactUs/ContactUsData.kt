/*
 * Nested data classes that Gson fills by field name from the contact-us answer. ContactUsData
 * wraps ContactUsDetails, which pairs one studio record with lists of its details. Addresses reuse
 * the events' common Address type.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.Address

/** The answer of contact-us: the studio's contact details and about-us texts, and their time. */
data class ContactUsData(
    val data: ContactUsDetails,
    val last_updated_at: Int
)

data class ContactUsDetails(
    val contact_us: ContactUsStudio,
    val phone_numbers: List<ContactUsPhoneNumber>,
    val emails: List<ContactUsEmail>,
    val social_profiles: List<ContactUsSocialProfile>,
    val addresses: List<Address>,
    val about_us: List<ContactUsAboutUs>
)

data class ContactUsStudio(val id: Int, val name: String, val website: String)

data class ContactUsPhoneNumber(val id: Int, val phone_number: String)

data class ContactUsEmail(val id: Int, val email_address: String)

/**
 * social_profile_type stays a String, matching the String type of LContactUsSocialProfiles.
 */
data class ContactUsSocialProfile(val id: Int, val social_profile_type: String, val social_profile: String)

data class ContactUsAboutUs(val title: String, val description: String)
