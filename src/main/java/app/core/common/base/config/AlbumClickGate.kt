package app.core.common.base.config

import app.config.UrlListClass

/**
 * App-wide state flags shared by the screens.
 */
class AlbumClickGate {

    /** The update-check gate, open while the app's update check is still due, and the viewer's paused state. */
    class Gate {
        var isOpen = true
        private var paused = false

        fun setPaused(paused: Boolean) {
            this.paused = paused
        }

        fun isPaused() = paused
    }

    companion object {
        /** True while any of the app's activities is started; BaseApplication's process observer sets it. */
        var isForeground = false

        /** Closed when an album is tapped in the studio gallery, so that repeated taps open one album; reopened when the gallery resumes. */
        var isAllowed = true

        val gate = Gate()

        /** True until the update check has run once. */
        fun isAppUpdatePending() = gate.isOpen

        fun setAppUpdatePending(pending: Boolean) {
            gate.isOpen = pending
        }

        /** The album viewer reaches the server's media files through the gate too (UrlListClass). */
        val instance get() = this

        fun baseUrl() = UrlListClass.albumMusicBasePath

        fun getEventUrl() = baseUrl()

        val storage get() = this

        fun basePath() = baseUrl()

        /** Intent extra of an invitation's name. */
        fun nameKey() = "name"

        /** Intent extra of an invitation's images. */
        fun imagesKey() = "images"
    }
}
