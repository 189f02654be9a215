/*
 * Loads the fragment's album images on the IO dispatcher, passing albumId and 0 to getAlbumImages;
 * throws if albumId, the DAO or the result is null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WaitedAlbumFragment.loadImageIdList(): List<AlbumImage2> = withContext(Dispatchers.IO) {
  pelleviaDao?.getAlbumImages(albumId!!, 0)!!
}
