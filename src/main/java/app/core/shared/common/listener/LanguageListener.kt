package app.core.shared.common.listener

/**
 * Told of the language picked in the language dialog ("en", "ta").
 */
interface LanguageListener {

    fun selectedLanguage(selectedLanguage: String)
}
