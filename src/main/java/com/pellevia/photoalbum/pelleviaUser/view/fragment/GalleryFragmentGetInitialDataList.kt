package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [getInitialDataListQuery] on [Dispatchers.Default] so that
 * the query does not run on the main thread.
 */
internal suspend fun GalleryFragment.getInitialDataList() =
    withContext(Dispatchers.Default) {
        // Suspends the caller until the query finishes, then returns its result.
        getInitialDataListQuery()
    }
