/*
 * Drives swipe handling for the fragment's list, whose view holders must be
 * PredesignedAdapter.ViewHolder or every callback throws a cast exception. Selecting an item shows
 * a green banner with a success image and the "select" text. Swiping an item sets its image status
 * to 1 and stores it as an AlbumPhoto, then updates the fragment's empty view and image count. The
 * fragment flags actions and secondActions decide when later callbacks hide the banner again. Draw
 * and clear calls go to the default UI util for both the swipe layout and the action layout, so
 * the two move together.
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
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ViewIds
import app.album.predesigned.adapter.PredesignedSelectAdapter as PredesignedAdapter
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumPhoto
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import `in`.pellevia.app.skphotography.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SimpleItemBottomTouchCallback(
  private val fragment: WaitedAlbumFragment,
  dragDirs: Int,
  swipeDirs: Int
) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

  /**
   * Always accepts a drag, but moves no data and does not notify the adapter.
   */
  override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean =
      true

  override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
    // ItemTouchHelper passes null when a selection ends, so only a new selection shows the banner.
    if (viewHolder != null) {
      fragment.view!!.findViewById<ImageView>(ViewIds.fragment_waited_album_imageView)
          .setImageResource(R.mipmap.ic_success_image)
      fragment.view!!.findViewById<TextView>(ViewIds.fragment_waited_album_textView).text =
          fragment.getString(R.string.select)
      fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_waited_album_constraintLayout)
        .visibility = View.VISIBLE
      fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_waited_album_constraintLayout)
          .background = ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_green)
      val holder: PredesignedAdapter.ViewHolder = viewHolder as PredesignedAdapter.ViewHolder
      // Both layouts get the same selection handling so they stay in step.
      getDefaultUIUtil().onSelected(holder.getSwipeLayout())
      getDefaultUIUtil().onSelected(holder.getActionLayout())
    }
  }


  override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
    if(fragment.secondActions) {
      fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_waited_album_constraintLayout)
        .visibility = View.GONE
      fragment.secondActions = false
    }
    var holder = viewHolder as PredesignedAdapter.ViewHolder
    var file = holder.getAlbumImage()
    // Update the image status and store it as an album photo
    runBlocking{
      withContext(Dispatchers.IO){
        // A null DAO skips both writes silently, but a holder without an album image throws at
        // file!!.
        fragment.pelleviaDao?.updateImageStatus(file!!.imageId,1)
        fragment.pelleviaDao?.insertAlbumPhotos(AlbumPhoto(file!!.imageId,file!!.albumId,1))
      }
    }

    // Runs before the decrement, so any read of totalImages inside it still sees the old count.
    this.fragment.showNoImagesView()
    // One less per swipe, e.g. 5 becomes 4.
    this.fragment.totalImages = this.fragment.totalImages - 1
  }

  override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
   // Because actions is set just before the check, the banner is hidden and actions reset to false
   // on every clearView.
   this.fragment.actions =true
    if( this.fragment.actions) {
      fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_waited_album_constraintLayout)
        .visibility = View.GONE
       this.fragment.actions = false
    }
    var holder = viewHolder as PredesignedAdapter.ViewHolder
    getDefaultUIUtil().clearView(holder.getSwipeLayout())
    getDefaultUIUtil().clearView(holder.getActionLayout())
  }


  /**
   * Returns 0 to block swiping when the holder reports it disabled, otherwise the swipeDirs passed
   * to the constructor.
   */
  override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
    AppLogger.log("WaitedAlbumFragment: ", "setSwipe() RIGHT "+(viewHolder as PredesignedAdapter.ViewHolder).isSwipeEnabled())
    if((viewHolder as PredesignedAdapter.ViewHolder).isSwipeEnabled()) {
      return super.getSwipeDirs(recyclerView, viewHolder)
    }
    return 0
  }

  override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
    var holder = viewHolder as PredesignedAdapter.ViewHolder
    // Both layouts are drawn with the same dX and dY so they slide together; the default child
    // drawing is replaced.
    getDefaultUIUtil().onDraw(c, recyclerView,
      holder.getSwipeLayout(), dX, dY, actionState, isCurrentlyActive)
    getDefaultUIUtil().onDraw(c, recyclerView,
      holder.getActionLayout(), dX, dY, actionState, isCurrentlyActive)
  }

  override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView,
                               viewHolder: ViewHolder, dX: Float, dY: Float,
                               actionState: Int, isCurrentlyActive: Boolean) {
    // The banner is hidden only on the first draw-over after actions was set, since the flag is
    // cleared here.
    if(this@SimpleItemBottomTouchCallback.fragment.actions) {
      fragment.view!!.findViewById<ConstraintLayout>(ViewIds.fragment_waited_album_constraintLayout)
        .visibility = View.GONE
      this.fragment.actions = false
    }
    // Set on every draw-over, so a following onSwiped hides the banner and clears this flag.
    fragment.secondActions = true
    var holder = viewHolder as PredesignedAdapter.ViewHolder
    getDefaultUIUtil().onDrawOver(c, recyclerView,
      holder.getSwipeLayout(), dX, dY, actionState, isCurrentlyActive)
    getDefaultUIUtil().onDrawOver(c, recyclerView,
      holder.getActionLayout(), dX, dY, actionState, isCurrentlyActive)
  }

}
