package com.pellevia.photoalbum.pelleviaUser.view.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import `in`.pellevia.app.skphotography.R

/** Opened by the form request helper when the server answers 503: it is under maintenance. */
class ServerMaintainenceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_maintainence)
    }
}
