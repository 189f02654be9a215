package com.common.app.base.view

/** The contact screen of ContactUsPresenter. */
interface ContactUsView {

    /** The studio's contact details are stored (DbHelper): show them. */
    fun getContactUsDetails()
}
