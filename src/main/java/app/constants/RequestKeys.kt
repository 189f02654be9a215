package app.constants

import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants

/**
 * Field names of the "albums/update" form request, the same keys the other screens send it.
 */
object RequestKeys {
    const val ALBUM_ID = AppConstants.albumIdKey
    const val UPDATED_AT = AppConstants.pageKey
}
