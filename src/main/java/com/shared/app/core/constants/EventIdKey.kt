package com.shared.app.core.constants

/**
 * Field names of the token-refresh request.
 */
object EventIdKey {

    object keys {
        @JvmStatic
        fun clientIdKey() = "client_id"

        @JvmStatic
        fun clientSecretKey() = "client_secret"

        @JvmStatic
        fun grantTypeKey() = "grant_type"

        /** The refresh-token field's name, also sent as the grant type's value. */
        @JvmStatic
        fun refreshTokenKey() = "refresh_token"
    }
}
