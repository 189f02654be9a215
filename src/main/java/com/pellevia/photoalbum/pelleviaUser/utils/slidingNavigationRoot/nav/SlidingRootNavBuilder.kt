package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.nav

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar

/**
 * Puts the side drawer into an activity whose content view is set: its content moves into a
 * SlidingRootNav over the menu inflated from the menu layout.
 */
class SlidingRootNavBuilder(private val activity: Activity) {

    @LayoutRes
    private var menuLayoutRes = 0
    private var toolbar: Toolbar? = null
    private var isMenuOpened = false
    private var isMenuLocked = false
    private var isContentClickable = true
    private var savedState: Bundle? = null

    fun withMenuLayout(@LayoutRes layout: Int): SlidingRootNavBuilder {
        menuLayoutRes = layout
        return this
    }

    /** The toolbar's navigation button becomes the menu's toggle. */
    fun withToolbarMenuToggle(toolbar: Toolbar?): SlidingRootNavBuilder {
        this.toolbar = toolbar
        return this
    }

    /** The older screen's name for withToolbarMenuToggle. */
    fun withToolbar(toolbar: Toolbar?): SlidingRootNavBuilder = withToolbarMenuToggle(toolbar)

    fun withMenuOpened(opened: Boolean): SlidingRootNavBuilder {
        isMenuOpened = opened
        return this
    }

    fun withMenuLocked(locked: Boolean): SlidingRootNavBuilder {
        isMenuLocked = locked
        return this
    }

    fun withContentClickable(clickable: Boolean): SlidingRootNavBuilder {
        isContentClickable = clickable
        return this
    }

    /** On recreation (a saved state given) the drawer comes back open or closed as it was. */
    fun withSavedState(state: Bundle?): SlidingRootNavBuilder {
        savedState = state
        return this
    }

    fun build(): SlidingRootNav {
        val contentParent = activity.findViewById<ViewGroup>(android.R.id.content)
        val content = contentParent.getChildAt(0)
        contentParent.removeView(content)
        val menu = LayoutInflater.from(activity).inflate(menuLayoutRes, contentParent, false)
        val slidingRootNav = SlidingRootNav(activity, menu, content)
        slidingRootNav.isMenuLocked = isMenuLocked
        slidingRootNav.isContentClickableWhenMenuOpened = isContentClickable
        contentParent.addView(slidingRootNav)
        toolbar?.let { slidingRootNav.setToolbarMenuToggle(it) }
        if (savedState == null) {
            slidingRootNav.setMenuOpened(isMenuOpened)
        }
        return slidingRootNav
    }
}
