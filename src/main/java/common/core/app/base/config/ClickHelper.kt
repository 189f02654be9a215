package common.core.app.base.config

import app.config.UrlListClass

/**
 * The server's media files, where the older album viewer fetches page images by name.
 */
object ClickHelper {

    fun getImageBaseUrl() = UrlListClass.albumMusicBasePath
}
