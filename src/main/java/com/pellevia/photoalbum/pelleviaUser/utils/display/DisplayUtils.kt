/*
 * Converts dp to pixels and reports status bar height, screen size and view positions in pixels.
 * The half-screen checks compare the default display's size with a view's on-screen location.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.display

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

object DisplayUtils {
    /**
     * getIdentifier returns 0 when the platform has no status_bar_height dimension, and that case
     * yields a height of 0.
     */
    fun statusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * Scales by densityDpi over DENSITY_DEFAULT (160) and rounds, e.g. 10 dp at 480 dpi gives 10 ×
     * 3 = 30 px.
     */
    fun dpToPx(dp: Int): Int {
        return Math.round(dp * (Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

    fun isViewInTopHalf(activity: Activity, targetView: View): Boolean {
        val screenHeight = getScreenHeight(activity)
        val viewLocationY = getViewLocationY(targetView)
        // Integer halving with a strict compare: on a 1920 px screen the boundary is 960, so a
        // view top at 959 is in the top half and one at 960 is not. isViewInLeftHalf uses the same
        // rule with x and width.
        return screenHeight / 2 > viewLocationY
    }

    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    fun getViewLocationY(targetView: View): Int {
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        return location[1]
    }

    fun isViewInLeftHalf(activity: Activity, targetView: View): Boolean {
        val screenWidth = getScreenWidth(activity)
        val viewLocationX = getViewLocationX(targetView)
        return screenWidth / 2 > viewLocationX
    }

    fun getViewLocationX(targetView: View): Int {
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        return location[0]
    }

    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }

}
