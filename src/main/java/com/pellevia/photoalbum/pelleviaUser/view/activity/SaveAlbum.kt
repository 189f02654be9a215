/*
 * Inserts the album's id, name, last-updated time and size on Dispatchers.Default.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.preDesignedAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * albumSize.element is read inside the switched context, at insert time.
 */
internal suspend fun PreDesignedAlbumActivity.saveAlbum(result: preDesignedAlbum, albumSize: Ref.IntRef) =
    withContext(Dispatchers.Default) { saveAlbumWork(result, albumSize) }
