/*
 * Drives swipe-to-reject for the rows of WaitedAlbumFragment's list and moves each row's
 * frontLayout and backLayout instead of the whole item view. Selecting a row shows the fragment's
 * red reject banner. Drawing and clearing hide that banner again, and the fragment's actions and
 * secondActions flags record which of those steps has run. A finished swipe gives the image status
 * 2 in the database, adds an AlbumPhoto with status 2 and lowers the fragment's image count. Every
 * callback casts the holder to PreDesignedAlbumsAdapter.ViewHolder, so the list must only use that
 * holder type.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.album.predesigned.adapter.PredesignedSelectAdapter as PreDesignedAlbumsAdapter
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumPhoto
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import `in`.pellevia.app.skphotography.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SimpleItemTopTouchCallback(
    private val fragment: WaitedAlbumFragment,
    dragDirs: Int,
    swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    /**
     * Only logs and returns true. No adapter items are moved here, so any drag allowed by dragDirs
     * changes no data.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        AppLogger.log("EditPreDesignedAlbums:", "onMove");
        return true
    }
    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        // Because actions is set to true first, the check below always passes. Ending any
        // interaction therefore always hides the banner and leaves actions false.
        fragment.actions = true
        if (fragment.actions) {
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility =
                View.GONE
            fragment.actions = false
        }
        (viewHolder as PreDesignedAlbumsAdapter.ViewHolder).apply {
            // Resets the drawing state that onChildDraw and onSelectedChanged applied to both
            // layouts, so a recycled holder starts unshifted.
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(frontLayout)
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(backLayout)
        }
    }

    /**
     * Turns swiping on or off for each row. When isSwipeable is false this returns 0 and the row
     * cannot be swiped at all. Otherwise it returns the swipeDirs given to the constructor.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        AppLogger.log(
            "WaitedAlbumFragment: ",
            "setSwipe() LEFT " + (viewHolder as PreDesignedAlbumsAdapter.ViewHolder).isSwipeable
        )

        return if (viewHolder.isSwipeable) {
            super.getSwipeDirs(recyclerView, viewHolder)
        } else {
            0
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        (viewHolder as PreDesignedAlbumsAdapter.ViewHolder).apply {
            // Both layouts get the same dX and dY, so the front and back move together. For
            // example, dX = -120 shifts both 120 pixels left.
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
                c,
                recyclerView,
                frontLayout,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
           ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
                c,
                recyclerView,
                backLayout,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

    override fun onChildDrawOver(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The banner is hidden here only while actions is still true, so later frames skip the
        // view lookup.
        if (fragment.actions) {
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility =
                View.GONE
            fragment.actions = false
        }
        // This is set on every draw-over frame. It tells onSwiped that the row was drawn during
        // the gesture, so the banner needs hiding.
        fragment.secondActions = true
        (viewHolder as PreDesignedAlbumsAdapter.ViewHolder).apply {
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
                c,
                recyclerView,
                frontLayout,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
                c,
                recyclerView,
                backLayout,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }
    /**
     * A null holder means the interaction has ended, and nothing happens then. Otherwise the
     * banner is filled with the reject icon, text and red background. This throws if the fragment
     * has no view or mContext is null.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (viewHolder != null) {
            fragment.view!!.findViewById<ImageView>(R.id.fragment_waited_album_imageView)
                .setImageResource(R.mipmap.ic_reject_image)
            fragment.view!!.findViewById<TextView>(R.id.fragment_waited_album_textView).text =
                fragment.getString(R.string.reject_capital)
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility =
                View.VISIBLE
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).background =
                ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_red)
            (viewHolder as PreDesignedAlbumsAdapter.ViewHolder).apply {
                ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(frontLayout)
                ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(backLayout)
            }
        }
    }

    /**
     * This throws if the holder's albumImage is null.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (fragment.secondActions) {
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility =
                View.GONE
            fragment.secondActions = false
        }
        val selectedImage =
            (viewHolder as PreDesignedAlbumsAdapter.ViewHolder).albumImage
        // runBlocking holds the calling thread until both IO writes have finished. So
        // showNoImagesView and the count change below run only after the database work is done.
        runBlocking {
            withContext(Dispatchers.IO) {
                // If pelleviaDao is null, both writes are skipped, but the total below still
                // drops by one.
                fragment.pelleviaDao?.updateImageStatus(selectedImage!!.id, 2)
                fragment.pelleviaDao?.insertAlbumPhotos(
                    AlbumPhoto(
                        selectedImage!!.id,
                        selectedImage.albumId,
                        2
                    )
                )
            }
        }
        fragment.showNoImagesView()
        // This lowers the fragment's count by one per swipe, for example from 5 to 4, whatever
        // happened to the writes.
        fragment.totalImages = fragment.totalImages - 1
    }
}
