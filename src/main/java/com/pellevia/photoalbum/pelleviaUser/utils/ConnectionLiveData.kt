/*
 * Registers a connectivity broadcast receiver in onActive and unregisters it in onInactive, so it
 * listens only while an observer is active. On each broadcast it publishes a ConnectionModel with
 * the active network's type and whether that network is connected.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel

/** Reports every connectivity change to its observers while any of them is active. */
@Suppress("DEPRECATION")
class ConnectionLiveData(private val context: Context) : LiveData<ConnectionModel>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = manager.activeNetworkInfo
            // With no active network, the type is -1 and connected is false.
            value = ConnectionModel(network?.type ?: -1, network?.isConnected == true)
        }
    }

    override fun onActive() {
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        context.unregisterReceiver(receiver)
    }
}
