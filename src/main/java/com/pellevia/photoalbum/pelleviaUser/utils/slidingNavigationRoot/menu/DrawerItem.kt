package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu

import android.view.ViewGroup

/**
 * One row of the side drawer's list: it makes and binds its own view holder. DrawerAdapter keeps
 * at most one selectable row checked.
 */
abstract class DrawerItem<VH : DrawerAdapter.ViewHolder> {

    var isSelected: Boolean? = false

    abstract fun createViewHolder(parent: ViewGroup): VH

    abstract fun bindViewHolder(holder: VH)

    fun setChecked(isChecked: Boolean): DrawerItem<VH> {
        isSelected = isChecked
        return this
    }

    /** A row that is only space (DrawerSpacerItem) can't be chosen. */
    open fun isSelectable(): Boolean = true
}
