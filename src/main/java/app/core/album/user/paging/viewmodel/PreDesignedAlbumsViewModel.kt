package app.core.album.user.paging.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao

/** The images of a pre-designed album's lists, paged from Room. */
class PreDesignedAlbumsViewModel : ViewModel() {

    /**
     * The album's images of one status (1 selected, 0 waiting, 2 rejected), ten at a time; a new
     * list follows every change of the images' table, so a swiped photo leaves its list.
     */
    fun getAlbumImages(pelleviaDao: PelleviaDao, albumId: Int, status: Int): LiveData<PagedList<AlbumImage2>> =
        LivePagedListBuilder(pelleviaDao.getPagedImagesByStatus(albumId, status), 10).build()
}
