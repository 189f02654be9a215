package app.mvp.setpassword

import app.mvp.view.BaseView

/** The password form of SetPasswordPresenterImpl; a refusal comes as a message. */
interface SetPasswordView : BaseView {

    /** The password was set: the user logs in next. */
    fun callUserLoginActivity()
}
