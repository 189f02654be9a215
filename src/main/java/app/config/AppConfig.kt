package app.config

/**
 * Preference keys of the app's settings. The language key is the "lang" that the language
 * screens write; the album viewers store the page view's size under the album keys and the
 * start screen the display's size under the screen keys.
 */
class AppConfig {

    companion object {
        const val languageKey = "lang"
        const val WIDTH = "album_width"
        const val HEIGHT = "album_height"
        const val albumWidth = WIDTH
        const val albumHeight = HEIGHT

        fun getLanguageKey() = languageKey
        fun getImageWidthKey() = WIDTH
        fun getImageHeightKey() = HEIGHT
        fun screenWidthKey() = "screen_width"
        fun screenHeightKey() = "screen_height"
    }

    object keys {
        @JvmStatic
        fun getKeyOne() = "key_one"

        @JvmStatic
        fun getKeyTwo() = "key_two"

        @JvmStatic
        fun getKeyA() = getKeyOne()

        @JvmStatic
        fun getKeyB() = getKeyTwo()

        fun widthKey() = WIDTH
        fun heightKey() = HEIGHT
    }

    object prefKeys {
        fun languageKey() = languageKey
        fun photoSelectionKey() = "photo_selection"
        fun screenWidthKey() = AppConfig.screenWidthKey()
        fun screenHeightKey() = AppConfig.screenHeightKey()

        /** The album files' encryption key (EncryptAndDecryptFiles). */
        fun secretKey() = "secret_key"
    }
}
