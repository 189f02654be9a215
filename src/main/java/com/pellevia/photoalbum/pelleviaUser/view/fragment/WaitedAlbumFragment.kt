package com.pellevia.photoalbum.pelleviaUser.view.fragment

import androidx.recyclerview.widget.ItemTouchHelper
import `in`.pellevia.app.skphotography.R

/**
 * The waiting list of a pre-designed album (status 0): a swipe left rejects a photo, a swipe right
 * selects it. Everything else is the selected list's.
 */
class WaitedAlbumFragment : SelectedAlbumFragment() {

    override val listStatus = 0

    override fun setSwipe() =
        attachSwipes(SimpleItemTopTouchCallback(this, 0, ItemTouchHelper.LEFT), SimpleItemBottomTouchCallback(this, 0, ItemTouchHelper.RIGHT))

    override fun displayTuto() = showSwipeTutorial(R.string.swipe_left_reject, R.string.swipe_right_select)
}
