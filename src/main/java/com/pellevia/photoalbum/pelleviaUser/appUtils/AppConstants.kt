package com.pellevia.photoalbum.pelleviaUser.appUtils

/**
 * Request field names, intent extra and work data keys, and a few fixed values.
 *
 * Where the screens send one value under several names, the names hold the same key:
 * - the album's last-updated time goes to "albums/update" and to the album update worker as
 *   pageKey, pageStatusKey, orientationKey, imageIndexKey, imageStatusKey and the worker reads it
 *   as lastUpdatedKey and sends it as albumLastUpdatedKey: all "updated_at";
 * - OtpCheckActivity1 gets the number as mobileNumberKey or mobileKey, and the login dialog's flag
 *   as flagKey, statusKey, checkBoxCheckedKey or loginFlagKey.
 */
class AppConstants {

    companion object {
        const val albumIdKey = "album_id"
        const val pageKey = "updated_at"
        const val pageStatusKey = pageKey
        const val orientationKey = pageKey
        const val clientIdKey = "client_id"
        const val mobileKey = "mobile_number"
        const val signatureKey = "signature"
        const val loginTypeKey = "login_type"
        const val nameKey = "name"
        const val imageKey = "image"
        val lastUpdatedAtKey = "last_updated_at"

        /** The image type the album refresh keeps besides 0, 2, 6 and 12. */
        const val imageType = 1
        const val EVENTS_URL = "pellevia-events"

        fun getAlbumIdKey() = albumIdKey

        fun getImageStatusKey() = pageKey

        /** The page status DownloadImagesActivity gets from the album viewer. */
        fun viewAlbumPageStatus() = 2

        fun getMemoryCardId() = "memory_card_id"
    }

    object EventIdKey {
        @JvmField
        val keys: EventIdKey = this

        const val albumIdKey = AppConstants.albumIdKey
        const val imageIndexKey = pageKey

        fun albumIdKey() = albumIdKey
        fun albumLastUpdatedKey() = pageKey
        fun lastUpdatedKey() = pageKey
        fun pageKey() = pageKey
        fun lastUpdatedAtKey() = lastUpdatedAtKey
        fun appSignatureKey() = "app_signature"
        fun appVersionKey() = getVersionCodeKey()
        fun getVersionCodeKey() = "version_code"
        fun flagKey() = "flag"
        fun statusKey() = flagKey()
        fun checkBoxCheckedKey() = flagKey()
        fun loginFlagKey() = flagKey()
        fun clientIdKey() = clientIdKey
        fun clientSecretKey() = "client_secret"
        fun grantTypeKey() = "grant_type"
        fun refreshTokenKey() = "refresh_token"
        fun deviceIdKey() = "device_id"
        fun getDeviceIdKey() = deviceIdKey()
        fun emailKey() = "email"
        fun firstNameKey() = "first_name"
        fun nameKey() = nameKey
        fun mobileKey() = mobileKey
        fun mobileNumberKey() = mobileKey
        fun phoneNumberKey() = "phone_number"
        fun typeKey() = "type"
        fun userTypeKey() = "user_type"

        /** The preference file of the app (PreferenceHelper). */
        fun preferencesName() = "preferences"
    }

    object EventUpdatedAtKey {
        fun id() = EventIdKey.lastUpdatedKey()
    }
}
