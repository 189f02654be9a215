package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import android.content.Context
import androidx.core.app.ShareCompat
import `in`.pellevia.app.skphotography.R

/** Shares the app's store link, or an event's link with its passcode, through the chooser. */
object ShareAppHelper {

    private fun share(activity: Activity, text: String) {
        ShareCompat.IntentBuilder.from(activity)
            .setType("text/plain")
            .setChooserTitle("Share with")
            .setText(text)
            .startChooser()
    }

    fun shareApp(activity: Activity, context: Context) = share(
        activity,
        context.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + context.packageName
    )

    fun shareApplication(activity: Activity, context: Context) = shareApp(activity, context)

    /** The link has the form the QR scanner reads back: the event's url, then its passcode. */
    fun shareEvent(activity: Activity, context: Context, randomId: String, passcode: Int, url: String, eventId: Int) =
        share(activity, context.getString(R.string.app_name) + " https://albums.example/events/$url/$passcode")

    fun shareEventLink(activity: Activity, context: Context, randomId: String, passcode: Int, url: String, eventId: Int) =
        shareEvent(activity, context, randomId, passcode, url, eventId)
}
