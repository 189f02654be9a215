/*
 * Supplies a blank, non-selectable drawer row whose height is spaceDp converted to pixels, with a
 * holder that binds nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.drawer

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerItem

/**
 * An empty row of the side drawer, spaceDp high, that can't be chosen.
 */
class DrawerSpacerItem(private val spaceDp: Int) : DrawerItem<DrawerSpacerItem.ViewHolder>() {

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view = View(parent.context)
        // Density times dp, truncated to whole pixels; e.g. 16dp at density 2.625 gives 42px.
        val height = (parent.resources.displayMetrics.density * spaceDp).toInt()
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        return ViewHolder(view)
    }

    /**
     * There's nothing to bind, since the row carries no data.
     */
    override fun bindViewHolder(holder: ViewHolder) {
    }

    override fun isSelectable(): Boolean = false

    class ViewHolder(itemView: View) : DrawerAdapter.BaseViewHolder(itemView)
}
