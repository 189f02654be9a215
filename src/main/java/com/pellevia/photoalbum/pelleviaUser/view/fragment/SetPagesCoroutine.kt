/*
 * Runs the fragment's setPages on the Default dispatcher, suspending the caller until it returns.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetPagesCoroutine(private val fragment: RejectedAlbumFragment) { suspend fun invokeSuspend() = withContext(Dispatchers.Default) { fragment.setPages() } }
