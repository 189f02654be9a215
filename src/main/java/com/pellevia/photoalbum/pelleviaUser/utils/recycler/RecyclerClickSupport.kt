/*
 * Built through from(recyclerView). Each addItemClickListener call makes a GestureDetector and an
 * item touch listener that feeds it every touch. The detector tells single taps from double taps,
 * finds the child under the touch and reports its adapter position to the listener.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.recycler

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Single and double taps on a RecyclerView's items, told apart by a GestureDetector. */
class RecyclerClickSupport private constructor(private val recyclerView: RecyclerView) {

    interface ItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View)

        fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, v: View)
    }

    fun addItemClickListener(listener: ItemClickListener): RecyclerClickSupport {
        val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            // Returns false when no child is under the touch or the child has no adapter position,
            // so nothing reaches the listener.
            private fun item(e: MotionEvent, action: (Int, View) -> Unit): Boolean {
                val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
                val position = recyclerView.getChildAdapterPosition(child)
                if (position == RecyclerView.NO_POSITION) return false
                action(position, child)
                return true
            }

            // The detector confirms a single tap only after the double-tap timeout, so single
            // clicks arrive slightly late.
            override fun onSingleTapConfirmed(e: MotionEvent) =
                item(e) { position, v -> listener.onItemClicked(recyclerView, position, v) }

            override fun onDoubleTap(e: MotionEvent) =
                item(e) { position, v -> listener.onItemDoubleClicked(recyclerView, position, v) }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                detector.onTouchEvent(e)
                // Returning false only observes the touch, so scrolling and the children's own
                // clicks still work.
                return false
            }
        })
        // Each call adds another detector and touch listener; none is removed.
        return this
    }

    companion object {
        fun from(recyclerView: RecyclerView) = RecyclerClickSupport(recyclerView)
    }
}
