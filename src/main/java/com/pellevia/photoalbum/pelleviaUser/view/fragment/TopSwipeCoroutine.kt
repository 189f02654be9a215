package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes status 1 to the image and to a new AlbumPhoto row; both writes are skipped when
 * pelleviaDao is null.
 */
class TopSwipeCoroutine(private val albumImage: AlbumImage2?, private val fragment: RejectedAlbumFragment) { suspend fun invokeSuspend() = withContext(Dispatchers.Default) { fragment.pelleviaDao?.updateStatus(albumImage!!.imageId, 1); fragment.pelleviaDao?.insertAll(AlbumPhoto(albumImage!!.imageId, albumImage.albumId, 1)) } }
