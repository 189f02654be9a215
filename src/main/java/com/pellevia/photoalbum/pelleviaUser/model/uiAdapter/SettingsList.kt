package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

import android.graphics.drawable.Drawable

/**
 * One entry of the settings menu: its icon and its title.
 */
data class SettingsList(
    val images: Drawable,
    val name: String
)
