package app.shared.module.base.listener

/**
 * The screen behind an image slider, handed to it for the album's thumbnail downloads.
 */
interface AlbumThumbnailDownloadCompletedListener
