package app.album.core.common.listener

/**
 * Told of the taps on an album list's cards. The completed-album list hands over the album's
 * viewer fields, the pre-designed one its id, name, type, time and status; each screen takes
 * the taps of the list it shows.
 */
interface AlbumClickListener {

    /** A pre-designed album's card was tapped. */
    fun albumClickListener(albumId: Int, albumName: String, albumType: Int, updatedAt: Int, status: Int) {
    }

    /** A completed album's card was tapped. */
    fun albumClickListener(
        albumId: Int, albumName: String, albumType: Int, updatedAt: Int, music: String,
        orientation: String, size: String, albumUrl: String, passcode: String
    ) {
    }

    /** The share icon of an album's card was tapped. */
    fun shareAlbum(albumUrl: String, passcode: String) {
    }
}
