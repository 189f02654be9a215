package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener

/**
 * The gallery viewer's guide listeners. A dismissed guide starts nothing more: the guide
 * sequence shows the next guide by itself, as with the album viewer's other guides.
 */
class ListenMusicListener : GuideListener {
    override fun onDismiss(view: View?) {}
}

class ListenMusicLandscapeListener : GuideListener {
    override fun onDismiss(view: View?) {}
}

class MoveLeftAlbumViewPageListener : GuideListener {
    override fun onDismiss(view: View?) {}
}

class MoveRightAlbumViewPageListener : GuideListener {
    override fun onDismiss(view: View?) {}
}
