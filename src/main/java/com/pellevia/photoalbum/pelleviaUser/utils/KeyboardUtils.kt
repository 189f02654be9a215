/*
 * Asks the input method manager to close the keyboard, using the window token of the view that
 * holds focus.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard of an activity; reached also as KeyboardUtils.keyboardHider. */
object KeyboardUtils {

    @JvmField
    val keyboardHider: KeyboardUtils = this

    fun hideKeyboard(activity: Activity) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, a fresh View is created so the call still has a view; that view is
        // attached to no window.
        val view = activity.currentFocus ?: View(activity)
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hide(activity: Activity) = hideKeyboard(activity)
}
