package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a network connection. The callers ask under several names and reach
 * the object as NetworkUtils, NetworkUtils.instance, .checker or .connectivity.
 */
object NetworkUtils {

    @JvmField
    val instance: NetworkUtils = this

    @JvmField
    val checker: NetworkUtils = this

    @JvmField
    val connectivity: NetworkUtils = this

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(context: Context) = isNetworkAvailable(context)
    fun isOnline(context: Context) = isNetworkAvailable(context)
    fun isInternetAvailable(context: Context) = isNetworkAvailable(context)
    fun isNetworkConnected(context: Context) = isNetworkAvailable(context)
    fun isFbOn(context: Context) = isNetworkAvailable(context)
}
