package app.core.album.user.listener

/**
 * The screen behind a pre-designed album's image list: renews expired image URLs and follows
 * the list's changes.
 */
interface ImageRefreshListener {

    /** An image could not be fetched: its URL has expired and must be asked for again. */
    fun refreshImageUrl()

    fun imageClickListener(photoUrl: String)

    /** The list's data changed and must be loaded again. */
    fun invalidateDataSource()

    /** Shows the empty view when no image is left in the list. */
    fun showNoImagesView()
}
