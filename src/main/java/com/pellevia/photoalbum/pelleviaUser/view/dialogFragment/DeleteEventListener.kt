package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

/** What the delete dialog tells its screen: the user confirmed deleting the event. */
interface DeleteEventListener {

    fun deleteEvent()
}
