package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Applies a language (its code, such as "ta" or "en") to the app's configuration. */
object LocaleHelper {

    @JvmField
    val instance: LocaleHelper = this

    @Suppress("DEPRECATION")
    fun setLocale(context: Context, language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        for (resources in setOf(context.resources, context.applicationContext.resources)) {
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
