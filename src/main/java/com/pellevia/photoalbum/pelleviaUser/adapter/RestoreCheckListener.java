package com.pellevia.photoalbum.pelleviaUser.adapter;

/**
 * Told by DeletedAlbumsAdapter when the box of a deleted event is ticked or cleared.
 */
public interface RestoreCheckListener {

    void addedToCheckedListForRestoreEvents(int eventId);

    void removeUnCheckedRestoreDeletedEvents(int eventId);
}
