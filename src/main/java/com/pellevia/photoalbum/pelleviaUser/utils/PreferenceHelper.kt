package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.content.SharedPreferences
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants

/**
 * The app's preferences: one private file (AppConstants.EventIdKey.preferencesName()) read and
 * written by key, and the language screens' store beside it (prefs). The callers reach the same
 * accessor under several names (prefs, accessor, sharedPrefs, PrefsAccessor, SharedPrefsHelper,
 * INSTANCE, Companion); put and get pick the SharedPreferences type from the value.
 */
class PreferenceHelper {

    companion object {

        @JvmField
        val INSTANCE: Companion = this

        @JvmField
        val prefs: Companion = this

        @JvmField
        val accessor: Companion = this

        @JvmField
        val sharedPrefs: Companion = this

        @JvmField
        val PrefsAccessor: Companion = this

        @JvmField
        val SharedPrefsHelper: Companion = this

        private fun settings(context: Context): SharedPreferences =
            context.getSharedPreferences(AppConstants.EventIdKey.preferencesName(), Context.MODE_PRIVATE)

        /**
         * The language screens' own store ("lang", "langSelected"), which they clear and rewrite
         * whole on each change; the session and the other settings stay in the app's file.
         */
        fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences("language", Context.MODE_PRIVATE)

        fun getPrefs(context: Context) = prefs(context)

        fun getPreferences(context: Context) = prefs(context)

        /** Stores [value] under the type it has; null removes the key. */
        fun put(context: Context, key: String, value: Any?) {
            val editor = settings(context).edit()
            when (value) {
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                else -> editor.putString(key, value.toString())
            }
            editor.apply()
        }

        /** Reads [key] as the type of [defaultValue], which it returns when the key is absent. */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(context: Context, key: String, defaultValue: T): T {
            val preferences = settings(context)
            return when (defaultValue) {
                is String -> preferences.getString(key, defaultValue)
                is Int -> preferences.getInt(key, defaultValue)
                is Boolean -> preferences.getBoolean(key, defaultValue)
                is Long -> preferences.getLong(key, defaultValue)
                is Float -> preferences.getFloat(key, defaultValue)
                else -> preferences.all[key] ?: defaultValue
            } as T
        }

        fun get(context: Context, key: String): Int = getInt(context, key)

        fun remove(context: Context, key: String) = settings(context).edit().remove(key).apply()

        fun save(context: Context, key: String, value: Any?) = put(context, key, value)

        fun putString(context: Context, key: String, value: String?) = put(context, key, value)

        fun saveString(context: Context, key: String, value: String?) = put(context, key, value)

        fun setString(context: Context, key: String, value: String?) = put(context, key, value)

        fun getString(context: Context, key: String, defaultValue: String): String =
            get(context, key, defaultValue)

        fun getStringPref(context: Context, key: String, defaultValue: String) =
            getString(context, key, defaultValue)

        fun putInt(context: Context, key: String, value: Int) = put(context, key, value)

        fun saveInt(context: Context, key: String, value: Int) = put(context, key, value)

        fun setInt(context: Context, key: String, value: Int) = put(context, key, value)

        fun setIntPreference(context: Context, key: String, value: Int) = put(context, key, value)

        fun setPref(context: Context, key: String, value: Int) = put(context, key, value)

        fun getInt(context: Context, key: String): Int = get(context, key, 0)

        fun getIntPreference(context: Context, key: String) = getInt(context, key)

        fun getFromPreference(context: Context, key: String) = getInt(context, key)

        fun putBoolean(context: Context, key: String, value: Boolean) = put(context, key, value)

        fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
            get(context, key, defaultValue)

        fun <T> getPreference(context: Context, key: String, defaultValue: T): T =
            get(context, key, defaultValue)
    }
}
