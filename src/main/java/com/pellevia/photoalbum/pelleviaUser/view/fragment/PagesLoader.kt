/*
 * Loads the fragment's album images on the IO dispatcher with the same DAO query and arguments as
 * loadImageIdList, throwing on null albumId, DAO or result.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WaitedAlbumFragment.loadPages(): List<AlbumImage2> = withContext(Dispatchers.IO) {
  pelleviaDao?.getAlbumImages(albumId!!, 0)!!
}
