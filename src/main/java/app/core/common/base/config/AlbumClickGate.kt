package app.core.common.base.config

/**
 * App-wide state flags shared by the screens.
 */
class AlbumClickGate {

    companion object {
        /** True while any of the app's activities is started; BaseApplication's process observer sets it. */
        var isForeground = false
    }
}
