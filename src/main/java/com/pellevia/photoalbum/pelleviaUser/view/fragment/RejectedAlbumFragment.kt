package com.pellevia.photoalbum.pelleviaUser.view.fragment

import androidx.recyclerview.widget.ItemTouchHelper
import `in`.pellevia.app.skphotography.R
import kotlinx.coroutines.runBlocking

/**
 * The rejected photos of a pre-designed album (status 2): a swipe left selects a photo, a swipe
 * right moves it back to the waiting list. Everything else is the selected list's.
 */
class RejectedAlbumFragment : SelectedAlbumFragment() {

    override val listStatus = 2

    override fun setSwipe() =
        attachSwipes(RejectedSwipeCallback(this, 0, ItemTouchHelper.LEFT), BottomTouchCallback(this, 0, ItemTouchHelper.RIGHT))

    override fun displayTuto() = showSwipeTutorial(R.string.swipe_left_select_image, R.string.swipe_right_wait_image)

    /** The pages are made again off the main thread before their URLs are asked for. */
    override fun refreshImageUrl() {
        runBlocking { SetPagesCoroutine(this@RejectedAlbumFragment).invokeSuspend() }
        getTemporaryUrlFromApi()
    }
}
