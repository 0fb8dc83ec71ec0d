/*
 * Reports whether the device can reach the internet, as a flow and on demand. The flow first emits
 * the current state and then updates as the default network changes. onAvailable() counts as
 * connected, while onLost() re-checks the active network. Repeated equal values are collapsed, and
 * the callback is unregistered when collection stops.
 */
package io.nutrient.internal.data.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import io.nutrient.domain.ConnectivityObserver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Connectivity as the system's connectivity service reports it: a network that reaches the
 * internet counts as connected.
 */
class ConnectivityObserverImpl(context: Context) : ConnectivityObserver {

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    override fun isConnected(): Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Losing one network doesn't mean losing all of them, so the active network is
                // checked again.
                trySend(isConnectionAvailable())
            }
        }
        // Emitted before registering so a collector gets a value at once; the following
        // onAvailable repeats it and distinctUntilChanged drops the repeat.
        trySend(isConnectionAvailable())
        connectivityManager?.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager?.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    override fun isConnectionAvailable(): Boolean {
        // Without the connectivity service, this reports no connection instead of failing.
        val manager = connectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
