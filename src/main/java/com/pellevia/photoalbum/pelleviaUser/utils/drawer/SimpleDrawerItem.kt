/*
 * Defines one row of the sliding navigation drawer: an icon and a title whose colours follow the
 * item's selected state. Colours are set through chainable setters that return the item, so they
 * must be set before the row is bound. createViewHolder inflates the row layout, and
 * bindViewHolder fills it in, reading the saved language to choose the title's text size.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.drawer

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.config.AppConfig
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerItem
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import `in`.pellevia.app.skphotography.R

class SimpleDrawerItem(private val activity: MainActivity, private val icon: Drawable, private val title: String) : DrawerItem<SimpleDrawerItem.ViewHolder>() {

    /**
     * All four colours default to 0, which Android reads as fully transparent, so if a setter is
     * never called, that part is drawn invisibly.
     */
    private var selectedIconColor: Int = 0
    private var unselectedIconColor: Int = 0
    private var selectedTextColor: Int = 0
    private var unselectedTextColor: Int = 0
    private var language:String?=null

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_option, parent, false)
        return ViewHolder(v)
    }

    override fun bindViewHolder(holder: ViewHolder) {
        // The language is read from preferences on every bind, with "en" as the default.
        language= PreferenceHelper.get(activity, AppConfig.languageKey,"en")
        if(language.equals("ta")){
                    // getDimension already converts to pixels, so the size is applied with
                    // COMPLEX_UNIT_PX to avoid scaling it twice.
                    holder.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.side_drawer_text_size))
                }else if(language.equals("en")){
            // English keeps the default text size
        }
        holder.getTitleView().text = title
        holder.getIconView().setImageDrawable(icon)
        // isSelected is read with !!, so it must be non-null when the row is bound.
        holder.getTitleView().setTextColor(if (isSelected!!) selectedTextColor else unselectedTextColor)
        holder.getIconView().setColorFilter(if (isSelected!!) selectedIconColor else unselectedIconColor)
    }

    fun setSelectedIconColor(selectedIconColor: Int): SimpleDrawerItem {
        this.selectedIconColor = selectedIconColor
        return this
    }

    fun setUnselectedIconColor(unselectedIconColor: Int): SimpleDrawerItem {
        this.unselectedIconColor = unselectedIconColor
        return this
    }

    fun setSelectedTextColor(selectedTextColor: Int): SimpleDrawerItem {
        this.selectedTextColor = selectedTextColor
        return this
    }

    fun setUnselectedTextColor(unselectedTextColor: Int): SimpleDrawerItem {
        this.unselectedTextColor = unselectedTextColor
        return this
    }

    class ViewHolder(itemView: View) : DrawerAdapter.BaseViewHolder(itemView) {

        /**
         * Both views are looked up once when the holder is created; the getters then return those
         * cached references.
         */
        private var iconView: ImageView = itemView.findViewById<View>(R.id.icon) as ImageView
        private var titleView: TextView = itemView.findViewById<View>(R.id.title) as TextView

        fun getIconView(): ImageView {
            return iconView
        }

        fun getTitleView(): TextView {
            return titleView
        }
    }
}
