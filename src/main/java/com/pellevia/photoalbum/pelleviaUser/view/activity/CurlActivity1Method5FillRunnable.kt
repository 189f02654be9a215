/*
 * Runnable that calls fillPage on the activity held by its CurlActivity1Method5BitmapConsumer.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

class CurlActivity1Method5FillRunnable(private val consumer: CurlActivity1Method5BitmapConsumer): Runnable {
    override fun run() {
        consumer.activity.fillPage()
    }

}
