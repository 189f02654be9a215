/*
 * Handles swipes on rows of the rejected-album list. A completed swipe writes status 0 for the
 * row's image and updates the fragment's empty view and image count. While a row is held, a yellow
 * wait-list banner shows in the fragment; it is hidden again as the swipe draws, completes or
 * ends. The actions and secondActions flags and the fragment's view are shared with
 * RejectedAlbumFragment, and each row's two inner layouts are moved instead of the whole item
 * view.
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
import app.album.predesigned.adapter.PredesignedSelectAdapter as AlbumAdapter
import app.ViewIds
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumPhoto
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import `in`.pellevia.app.skphotography.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Every callback casts the holder to AlbumViewHolder and needs fragment.view to be non-null.
 */
class BottomTouchCallback(private val fragment: RejectedAlbumFragment, dragDirs: Int, swipeDirs: Int): ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
	/**
	 * Accepts every move without touching the adapter, so drags reorder no data.
	 */
	override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = true
	override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
		// secondActions is set in onChildDrawOver, so a swipe that was drawn hides the banner and
		// clears the flag here.
		if (fragment.secondActions) { fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout).visibility = View.GONE; fragment.secondActions = false }
		AppLogger.log("EditPreDesignedAlbums:", "inside right 5")
		// albumImage() must be non-null, or the !! in the write below throws.
		val albumImage = (viewHolder as AlbumAdapter.AlbumViewHolder).albumImage()
		// runBlocking holds the UI thread until both status 0 writes finish, so showNoImagesView
		// runs after them. Nothing is written when pelleviaDao is null.
		runBlocking { withContext(Dispatchers.Default) { fragment.pelleviaDao?.updateStatus(albumImage!!.imageId, 0); fragment.pelleviaDao?.insertAll(AlbumPhoto(albumImage!!.imageId, albumImage.albumId, 0)) } }
		fragment.showNoImagesView()
		fragment.totalImages--
	}
	override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
		// Because actions is set true just before the check, the banner is always hidden and
		// actions left false when a row is released.
		fragment.actions = true
		if (fragment.actions) { fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout).visibility = View.GONE; fragment.actions = false }
		AppLogger.log("EditPreDesignedAlbums:", "inside right 3")
		val item = viewHolder as AlbumAdapter.AlbumViewHolder
		// Undoes the translation onChildDraw applied to both inner layouts.
		ItemTouchHelper.Callback.getDefaultUIUtil().clearView(item.firstLayout())
		ItemTouchHelper.Callback.getDefaultUIUtil().clearView(item.secondLayout())
	}
	/**
	 * ItemTouchHelper passes null when a drag or swipe ends, so only a newly held row shows the
	 * banner.
	 */
	override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
		if (viewHolder != null) {
			fragment.view!!.findViewById<ImageView>(ViewIds.fragment_rejected_album_imageView).setImageResource(R.mipmap.ic_wait_list)
			fragment.view!!.findViewById<TextView>(ViewIds.fragment_rejected_album_textView).text = fragment.getString(R.string.wait_list_capital)
			fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout).visibility = View.VISIBLE
			// mContext must be non-null here.
			fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout).background = ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_yellow)
			AppLogger.log("EditPreDesignedAlbums:", "inside right 1")
			val item = viewHolder as AlbumAdapter.AlbumViewHolder
			ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(item.firstLayout())
			ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(item.secondLayout())
		}
	}
	/**
	 * Returning 0 disables swiping for a row that is not swipeable; otherwise the constructor's
	 * directions apply.
	 */
	override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
		AppLogger.log("WaitedAlbumFragment: ", "setSwipe() LEFT " + (viewHolder as AlbumAdapter.AlbumViewHolder).isSwipeable())
		return if (viewHolder.isSwipeable()) super.getSwipeDirs(recyclerView, viewHolder) else 0
	}
	override fun onChildDraw(
		canvas: Canvas,
		recyclerView: RecyclerView,
		viewHolder: RecyclerView.ViewHolder,
		dX: Float, dY: Float,
		actionState: Int,
		isCurrentlyActive: Boolean
	) {
		AppLogger.log("EditPreDesignedAlbums:", "inside right 4")
		val item = viewHolder as AlbumAdapter.AlbumViewHolder
		// super.onChildDraw is not called, so the item view stays put and only its two layouts
		// shift by dX and dY.
		ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, item.firstLayout(), dX, dY, actionState, isCurrentlyActive)
		ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, item.secondLayout(), dX, dY, actionState, isCurrentlyActive)
	}
	override fun onChildDrawOver(
		canvas: Canvas,
		recyclerView: RecyclerView,
		viewHolder: RecyclerView.ViewHolder,
		dX: Float,
		dY: Float,
		actionState: Int,
		isCurrentlyActive: Boolean
	) {
		// Runs each frame: hides the banner while actions is set, then marks secondActions for
		// onSwiped.
		if (fragment.actions) { fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_rejected_album_constraintLayout).visibility = View.GONE; fragment.actions = false }
		fragment.secondActions = true
		AppLogger.log("EditPreDesignedAlbums:", "inside right 2")
		val item = viewHolder as AlbumAdapter.AlbumViewHolder
		ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(canvas, recyclerView, item.firstLayout(), dX, dY, actionState, isCurrentlyActive)
		ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(canvas, recyclerView, item.secondLayout(), dX, dY, actionState, isCurrentlyActive)
	}
}
