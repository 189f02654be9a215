package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/**
 * The answer of users/show and users/edit: the profile and the time it last changed. The album
 * counts are the numbers of the user's completed and pre-designed albums.
 */
data class UserProfileResult(
    val user: UserProfile,
    val last_updated_at: Int
)

data class UserProfile(
    val name: String,
    val email: String,
    val phone_number: String,
    val profile_image: ProfileImage,
    val completed_albums: Int,
    val pre_designed_albums: Int
)

data class ProfileImage(
    val id: Int,
    val image: String
)
