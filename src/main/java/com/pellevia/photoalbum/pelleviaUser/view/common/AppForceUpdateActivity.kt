package com.pellevia.photoalbum.pelleviaUser.view.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import `in`.pellevia.app.skphotography.R

/**
 * Opened by the request helpers when the server answers 426: this version of the app is too old
 * to be served. The button opens the app's store page.
 */
class AppForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_force_update)
        findViewById<Button>(R.id.app_force_update_button).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }
}
