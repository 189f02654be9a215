package app.mvp.view

/** The code-entry screen of OtpCheckPresenterImpl. */
interface OtpCheckView {

    /** The code was right for this phone number: the password can be set now. */
    fun getPhoneNumber(phoneNumber: String)

    /** A new code was sent. */
    fun getPhoneNumberResponse()
}
