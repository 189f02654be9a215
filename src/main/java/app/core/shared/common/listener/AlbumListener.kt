package app.core.shared.common.listener

import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent

/**
 * Told of the choice made in the list of the account's past events: the events ticked among
 * [userAlbums]'s, or that the choice was cancelled.
 */
interface AlbumListener {

    fun getAlbum(eventsList: ArrayList<AlbumsList>?, userAlbums: UserEvent)

    fun cancelAlbum()
}
