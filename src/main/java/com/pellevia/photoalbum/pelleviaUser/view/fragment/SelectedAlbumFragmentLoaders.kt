package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * The Room work of the pre-designed album lists (SelectedAlbumFragment and the WaitedAlbumFragment
 * and RejectedAlbumFragment made from it), off the main thread; each list reads through its own
 * loaders. A null pelleviaDao or albumId throws.
 */

/** The images of the fragment's list: the selected ones, the waiting ones or the rejected ones. */
suspend fun loadTotalImages(fragment: SelectedAlbumFragment): List<AlbumImage2> = when (fragment) {
    is WaitedAlbumFragment -> fragment.loadPages()
    is RejectedAlbumFragment -> fragment.loadRejectedImages()
    else -> withContext(Dispatchers.IO) { fragment.pelleviaDao!!.getImagesByStatus(fragment.albumId!!, fragment.listStatus) }
}

suspend fun loadImagesForDownload(fragment: SelectedAlbumFragment) = loadTotalImages(fragment)

suspend fun loadImageIds(fragment: SelectedAlbumFragment): List<AlbumImage2> =
    if (fragment is WaitedAlbumFragment) fragment.loadImageIdList() else loadTotalImages(fragment)

suspend fun loadAlbumImagesForCheck(fragment: SelectedAlbumFragment): List<AlbumImage2> =
    if (fragment is WaitedAlbumFragment) fetchNoImagesAlbumImages(fragment) else loadTotalImages(fragment)

/** Keeps the fresh download URLs albums/image gave for the image. */
suspend fun updateImageStatus(remoteImage: Image, fragment: SelectedAlbumFragment) = withContext(Dispatchers.IO) {
    fragment.pelleviaDao!!.updateImageUrls(remoteImage.id, remoteImage.detail.original_url, remoteImage.detail.thumb_url)
}

/** An image albums/image had no URL for: it has none to load from until the next refresh. */
suspend fun markImageFailed(remoteImage: Image, fragment: SelectedAlbumFragment) = withContext(Dispatchers.IO) {
    fragment.pelleviaDao!!.updateImageUrls(remoteImage.id, "", "")
}

suspend fun loadDownloadImage(remoteImage: Image, fragment: SelectedAlbumFragment): AlbumImage2? = withContext(Dispatchers.IO) {
    fragment.pelleviaDao!!.getAlbumImagesById(remoteImage.id).firstOrNull()
}
