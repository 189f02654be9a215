package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

/**
 * One invitation image's file: invitationImageName + invitationImageExtension under the main folder.
 */
data class InvitationDetails(
    val invitationImageName: String,
    val invitationImageExtension: String
)
