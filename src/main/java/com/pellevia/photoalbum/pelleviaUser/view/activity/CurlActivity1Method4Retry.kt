/*
 * Runnable that calls method4 on the activity held by its error consumer.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

class CurlActivity1Method4Retry (private val consumer: CurlActivity1Method4ErrorConsumer) : Runnable {
    override fun run() {
       consumer.activity.method4()
    }

}
