package com.pellevia.photoalbum.pelleviaUser.utils.drawer.listener

import android.view.View

/**
 * A screen with the side drawer: a row of it was chosen.
 */
interface DrawerListener {
    fun onDrawerItemSelected(view: View, position: Int)
}
