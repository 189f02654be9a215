/*
 * Wraps one ProgressDialog built with the given message; the caller shows and dismisses it.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.ProgressDialog
import android.content.Context

/** The spinning dialog shown while a request runs. */
@Suppress("DEPRECATION")
class ProgressDialogHelper(context: Context, message: String?) {

    private val dialog = ProgressDialog(context).apply {
        setMessage(message)
        // Back presses and outside taps don't close it; only dismiss() does.
        setCancelable(false)
    }

    fun show() = dialog.show()

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
