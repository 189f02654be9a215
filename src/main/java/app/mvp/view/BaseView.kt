package app.mvp.view

/** A screen the presenters report a message to. */
interface BaseView {

    fun showToastMessage(errorMessage: String)
}
