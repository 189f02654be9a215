package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel

/** A connectivity change: the network type (ConnectivityManager.TYPE_*) and whether it is up. */
data class ConnectionModel(val type: Int, val isConnected: Boolean)
