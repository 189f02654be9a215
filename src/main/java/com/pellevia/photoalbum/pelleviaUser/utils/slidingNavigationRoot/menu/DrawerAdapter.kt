package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The side drawer's list. Each kind of DrawerItem gets its own view type, whose holder the first
 * item of that kind makes. A tap on a row, or setSelectedPosition, checks that row, unchecks the
 * one checked before, and tells the listener the position.
 */
class DrawerAdapter(private val items: List<DrawerItem<*>?>) :
    RecyclerView.Adapter<DrawerAdapter.ViewHolder>() {

    private val viewTypes = HashMap<Class<*>, Int>()
    private val holderFactories = SparseArray<DrawerItem<*>>()
    private var listener: OnItemSelectedListener? = null

    init {
        for (item in items) {
            if (!viewTypes.containsKey(item!!.javaClass)) {
                holderFactories.put(viewTypes.size, item)
                viewTypes[item.javaClass] = viewTypes.size
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = holderFactories.get(viewType).createViewHolder(parent)
        holder.adapter = this
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (items[position] as DrawerItem<ViewHolder>).bindViewHolder(holder)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = viewTypes[items[position]!!.javaClass]!!

    fun setSelectedPosition(position: Int) {
        val newChecked = items[position]!!
        if (!newChecked.isSelectable()) {
            return
        }
        for (i in items.indices) {
            if (items[i]!!.isSelected == true) {
                items[i]!!.setChecked(false)
                notifyItemChanged(i)
                break
            }
        }
        newChecked.setChecked(true)
        notifyItemChanged(position)
        listener?.onItemSelected(position)
    }

    /** The older screen's name for setSelectedPosition. */
    fun setSelected(position: Int) = setSelectedPosition(position)

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    /** The older screen's name for setOnItemSelectedListener. */
    fun setListener(listener: OnItemSelectedListener) = setOnItemSelectedListener(listener)

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var adapter: DrawerAdapter? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            adapter!!.setSelectedPosition(adapterPosition)
        }
    }

    /** The holder the drawer's rows extend. */
    abstract class BaseViewHolder(itemView: View) : ViewHolder(itemView)

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }
}
