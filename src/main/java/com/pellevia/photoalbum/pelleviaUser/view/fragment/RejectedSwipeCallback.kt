/*
 * Handles swiping on the rejected album list through an ItemTouchHelper callback, for holders of
 * type PredesignedAdapter.AlbumHolder. A swipe is allowed only when the holder reports
 * isSwipeable. The holder's front and back layouts are drawn and cleared together through the
 * default UI util. A finished swipe runs TopSwipeCoroutine for the holder's image, then refreshes
 * the empty view and lowers the fragment's totalImages. The fragment's actions and secondActions
 * flags are shared across callbacks: onSelectedChanged shows a green selection banner, and
 * onChildDrawOver, onSwiped and clearView hide it again.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat

import app.ViewIds

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import app.album.predesigned.adapter.PredesignedSelectAdapter as PredesignedAdapter

import `in`.pellevia.app.skphotography.R

import kotlinx.coroutines.runBlocking

/**
 * dragDir and swipeDir go straight to SimpleCallback and set the default movement and swipe flags.
 */
internal class RejectedSwipeCallback(
    private val fragment: RejectedAlbumFragment,
    dragDir: Int,
    swipeDir: Int
) : ItemTouchHelper.SimpleCallback(dragDir, swipeDir) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Every move is reported as accepted, but nothing is reordered here, so dragging only
        // matters if dragDir enables it.
        return true
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The cast throws ClassCastException if the list binds any other holder type, and the same
        // holds for the casts in the methods below.
        AppLogger.log("WaitedAlbumFragment: ", "setSwipe() LEFT " + (viewHolder as PredesignedAdapter.AlbumHolder).isSwipeable())
        // Returning 0 stops ItemTouchHelper from starting a swipe on this holder, while swipeable
        // holders get the swipeDir given to the constructor.
        return if (viewHolder.isSwipeable()) {
            super.getSwipeDirs(recyclerView, viewHolder)
        } else 0
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        // secondActions is set on every draw-over frame, so after any drawn swipe this branch
        // hides the banner.
        if (fragment.secondActions) {
            val selectionLayout =
                    fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout)
            selectionLayout.visibility = View.GONE
            fragment.secondActions = false
        }
        AppLogger.log("EditPreDesignedAlbums:", "inside left 5")
        (viewHolder as PredesignedAdapter.AlbumHolder).albumImage().also { image ->
            runBlocking {
                // runBlocking blocks the calling thread until TopSwipeCoroutine finishes, so the
                // empty-view refresh and the count change run only after it.
                TopSwipeCoroutine(image, fragment).invokeSuspend()
            }
        }
        fragment.showNoImagesView()

        // The decrement happens after showNoImagesView, so a read of totalImages in that call
        // still sees the old value, for example 5 rather than 4.
        fragment.totalImages = (fragment.totalImages - 1)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        AppLogger.log("EditPreDesignedAlbums:", "inside left 4")
        // Both layouts get the same dX and dY, so the front and back layouts move together.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c,
                recyclerView,
                            (viewHolder as PredesignedAdapter.AlbumHolder).frontLayout(), dX, dY, actionState, isCurrentlyActive)
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c,
                recyclerView,
                            viewHolder.backLayout(), dX, dY, actionState, isCurrentlyActive)

    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        AppLogger.log("EditPreDesignedAlbums:", "inside left 3")
        // actions is set to true just before it is tested, so this branch always runs: the banner
        // is hidden and actions ends false after every interaction.
        fragment.actions = true
        if (fragment.actions) {
            val selectionLayout =
                    fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout)
            selectionLayout.visibility = View.GONE
            fragment.actions = false
        }
         ItemTouchHelper.Callback.getDefaultUIUtil().clearView((viewHolder as PredesignedAdapter.AlbumHolder).frontLayout())

         ItemTouchHelper.Callback.getDefaultUIUtil().clearView(viewHolder.backLayout())

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // A null holder means no item is held, and then nothing changes; the banner is shown only
        // when an item is picked up.
        if (viewHolder != null) {
            fragment.view!!.findViewById<ImageView>(ViewIds.fragment_rejected_album_imageView).setImageResource(R.mipmap.ic_success_image)
            fragment.view!!.findViewById<TextView>(ViewIds.fragment_rejected_album_textView).text = fragment.getString(R.string.select)
            fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout).visibility = View.VISIBLE
            fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout).background =
                    ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_green)
            AppLogger.log("EditPreDesignedAlbums:", "inside left 1")

             ItemTouchHelper.Callback.getDefaultUIUtil().onSelected((viewHolder as PredesignedAdapter.AlbumHolder).frontLayout())
             ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(viewHolder.backLayout())

        }
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                 dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // Because clearView leaves actions false, this branch runs only if actions was set to true
        // somewhere else.
        if (fragment.actions) {
            val selectionLayout =
                    fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout)
            selectionLayout.visibility = View.GONE
            fragment.actions = false
        }
        fragment.secondActions = true
            AppLogger.log("EditPreDesignedAlbums:", "inside left 2")
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c,
                    recyclerView,
                                (viewHolder as PredesignedAdapter.AlbumHolder).frontLayout(), dX, dY, actionState, isCurrentlyActive)
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c,
                    recyclerView,
                                viewHolder.backLayout(), dX, dY, actionState, isCurrentlyActive)

    }
}
