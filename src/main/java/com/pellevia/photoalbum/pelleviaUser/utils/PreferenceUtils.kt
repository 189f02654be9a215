package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context

/** The Java callers' name for saving one preference; it writes through PreferenceHelper. */
class PreferenceUtils {

    companion object {
        fun save(context: Context, key: String, value: Any?) = PreferenceHelper.put(context, key, value)
    }
}
