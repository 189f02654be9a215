/*
 * Shows a message as a short toast for every kind except errors, which use a long toast. Each of
 * the many method names ends in one of those two methods.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.widget.Toast

/**
 * Short messages on screen. The callers name the kind of message (error, success, warning,
 * info) and reach it as ToastUtils, ToastUtils.ToastMaker, ToastUtils.toastMaker or Companion;
 * every kind shows as a toast.
 */
class ToastUtils {

    /**
     * The companion receives every call; ToastMaker and toastMaker are fields pointing back to it,
     * so Java code can write ToastUtils.ToastMaker.show(...).
     */
    companion object {

        @JvmField
        val ToastMaker: Companion = this

        @JvmField
        val toastMaker: Companion = this

        /**
         * Toast.makeText must run on a thread with a Looper, normally the main thread.
         */
        fun showToast(context: Context, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun show(context: Context, message: String?) = showToast(context, message)
        fun showMessage(context: Context, message: String?) = showToast(context, message)
        fun showToastMessage(context: Context, message: String?) = showToast(context, message)
        fun showInfo(context: Context, message: String?) = showToast(context, message)
        fun showSuccess(context: Context, message: String?) = showToast(context, message)
        fun showSuccessMessage(context: Context, message: String?) = showToast(context, message)
        fun showSuccessToast(context: Context, message: String?) = showToast(context, message)
        fun showWarning(context: Context, message: String?) = showToast(context, message)
        fun showWarningToast(context: Context, message: String?) = showToast(context, message)

        /**
         * Only errors use LENGTH_LONG, so they stay readable longer than the other kinds.
         */
        fun showError(context: Context, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        fun showErrorToast(context: Context, message: String?) = showError(context, message)
    }
}
