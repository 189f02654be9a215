/*
 * Runnable that calls fillPage on the activity held by its CurlActivityMethod5BitmapConsumer.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

class CurlActivityMethod5FillRunnable(private val consumer: CurlActivityMethod5BitmapConsumer): Runnable {
    override fun run() {
        consumer.activity.fillPage()
    }

}
