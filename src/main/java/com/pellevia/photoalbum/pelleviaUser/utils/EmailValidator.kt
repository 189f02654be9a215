/*
 * Matches the whole string against the platform email pattern.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.util.Patterns

object EmailValidator {

    fun isValid(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isValidEmail(email: String) = isValid(email)
}
