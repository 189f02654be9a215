/*
 * Builds and shows a platform AlertDialog with a title, a message and an OK button. showAlert and
 * show forward to showAlertDialog. Both fields return the object itself.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.AlertDialog
import android.content.Context

/** A dialog with a title, a message and an OK button; reached also as AlertDialogs/alertDialogs. */
object AlertUtils {

    @JvmField
    val AlertDialogs: AlertUtils = this

    @JvmField
    val alertDialogs: AlertUtils = this

    fun showAlertDialog(context: Context, title: String?, message: String?) {
        // A null title or message leaves that part empty. OK only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun showAlert(context: Context, title: String?, message: String?) = showAlertDialog(context, title, message)

    fun show(context: Context, title: String?, message: String?) = showAlertDialog(context, title, message)
}
