package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs

/** The studio's e-mail addresses; a tap opens a new mail to it in the user's mail app. */
class EmailAddressAdapter(context: Context, emailAddresses: ArrayList<LContactUs>) :
    ContactDetailsAdapter(context, emailAddresses) {

    override fun onDetailClick(detail: String) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$detail")))
    }
}
