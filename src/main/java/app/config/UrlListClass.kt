package app.config

import android.content.Context
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient

/**
 * The studio server's addresses that the code reads without a Context at hand. They follow the
 * base_url setting (ApiClient.baseUrl); the application hands its context over when it starts.
 */
object UrlListClass {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** The server's media files (album music, images by name): beside its "api/" path, under "media/files/". */
    val albumMusicBasePath: String
        get() = ApiClient.baseUrl(context).substringBeforeLast("api/") + "media/files/"
}
