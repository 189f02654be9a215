package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the initial list of events of type 2 from the local
 * Room database.  Executed on [Dispatchers.Default] to keep the UI thread free.
 */
internal suspend fun GalleryFragment.getInitialVideoList() =
    withContext(Dispatchers.Default) {
        // Throws if pelleviaDao is null; 2 matches the value onSuccess writes into each
        // EventEntity.
        pelleviaDao!!.getInitialEvents(2)
    }
