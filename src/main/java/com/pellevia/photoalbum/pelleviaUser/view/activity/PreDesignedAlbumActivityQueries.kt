package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumEntity2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * The Room work of PreDesignedAlbumActivity that no helper file of it holds, on Dispatchers.Default
 * like theirs. A null pelleviaDao or albumId throws.
 */

/** The album's stored status: 0 while the customer chooses, 1 once sent to design; null when not stored. */
suspend fun getStatusFromDb(activity: PreDesignedAlbumActivity): Int? = withContext(Dispatchers.Default) {
    activity.pelleviaDao!!.findAlbumById(activity.albumId!!)?.status
}

/** The album as a logged-in customer's album; null when it is not stored as one. */
suspend fun getAllAlbums(activity: PreDesignedAlbumActivity): AlbumEntity2? = withContext(Dispatchers.Default) {
    activity.pelleviaDao!!.findAlbumById(activity.albumId!!)?.takeIf { it.isDemo == 0 }
}

/** The album as one stored for a guest (a demo album); null when it is not stored as one. */
suspend fun getAllAlbumsForGuest(activity: PreDesignedAlbumActivity): AlbumEntity2? = withContext(Dispatchers.Default) {
    activity.pelleviaDao!!.findAlbumById(activity.albumId!!)?.takeIf { it.isDemo == 1 }
}

/** The album size stored so far, 0 when none is. */
suspend fun getExistingAlbumSize(activity: PreDesignedAlbumActivity): Int = withContext(Dispatchers.Default) {
    activity.pelleviaDao!!.getAlbumSize(activity.albumId!!) ?: 0
}

suspend fun getExistingImages(activity: PreDesignedAlbumActivity, imageId: Int): List<AlbumImage2> =
    withContext(Dispatchers.Default) { activity.pelleviaDao!!.getAlbumImagesById(imageId) }

suspend fun deleteImageRecord(activity: PreDesignedAlbumActivity, imageId: Int) =
    withContext(Dispatchers.Default) { activity.pelleviaDao!!.deletePredesignedImage(imageId) }

/** The server has the album's choices (albums/pre-designed/edit): they are no longer kept to send. */
suspend fun onSuccessStep4(activity: PreDesignedAlbumActivity) = withContext(Dispatchers.Default) {
    activity.pelleviaDao!!.deletePhotosByAlbumId(activity.albumId!!)
}

/** The same, for the choices sent before a confirmation. */
suspend fun onSuccessStep3(activity: PreDesignedAlbumActivity) = onSuccessStep4(activity)

internal suspend fun PreDesignedAlbumActivity.findUnDownloadedPdImages(): List<AlbumImage2> =
    LoadUndownloadedImages(this).run()!!

internal suspend fun PreDesignedAlbumActivity.loadPendingDownloadImages() = findUnDownloadedPdImages()
