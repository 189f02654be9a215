package com.pellevia.photoalbum.pelleviaUser.view.fragment

/** What the events list asks of its screen: show the icon of the deleted (archived) events. */
interface ShowArchiveEventIconListener {

    fun showArchieveEVentIcon()
}
