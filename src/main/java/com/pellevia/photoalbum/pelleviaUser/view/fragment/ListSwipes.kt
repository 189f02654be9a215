package com.pellevia.photoalbum.pelleviaUser.view.fragment

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums

/** The two swipes of a pre-designed list that can still change: [left] a swipe left, [right] a swipe right. */
internal fun SelectedAlbumFragment.attachSwipes(left: ItemTouchHelper.SimpleCallback, right: ItemTouchHelper.SimpleCallback) {
    val recyclerView = view1!!.findViewById<RecyclerView>(ViewIds.fragment_selected_album_recyclerView)
    ItemTouchHelper(left).attachToRecyclerView(recyclerView)
    ItemTouchHelper(right).attachToRecyclerView(recyclerView)
}

/** The edit screen's swipe tutorial with the list's two hints. */
internal fun SelectedAlbumFragment.showSwipeTutorial(leftHint: Int, rightHint: Int) =
    (activity as EditPredesignedAlbums).displayTuto(getString(leftHint), getString(rightHint))
