/*
 * Watches Android connectivity and notifies registered ConnectivityListener objects when a usable
 * network appears. The constructor registers a callback for Wi-Fi, cellular and Ethernet networks.
 * Each onCapabilitiesChanged call re-checks the active network through isNetworkConnected, and
 * only when that is true does it call onConnectionAvailable on every listener in the set.
 */
package io.didomi.sdk

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.util.concurrent.CopyOnWriteArraySet

open class ConnectivityMonitor(context: Context) {

    /**
     * The system service is fetched on first use, which happens in init when the callback is
     * registered; a null service makes every check false and registers nothing.
     */
    private val connectivityManagerLazy = lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }

    private val connectivityManager: ConnectivityManager? by connectivityManagerLazy

    open val isNetworkConnected: Boolean
        get() {
            // This checks the active network, not the network the callback reports. Missing
            // capabilities return false from the getter, and a network whose only transport is
            // Bluetooth also gives false.
            return connectivityManager?.let { cm ->
                val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
                return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } ?: false
        }

    /**
     * This is initialized before init registers the callback. A repeated add returns false, and
     * iteration runs over a snapshot, so edits made during dispatch do not disturb the loop.
     */
    open val listeners = CopyOnWriteArraySet<ConnectivityListener>()

    open fun addListener(listener: ConnectivityListener): Boolean {
        return listeners.add(listener)
    }

    open fun removeListener(listener: ConnectivityListener): Boolean {
        return listeners.remove(listener)
    }

    init {
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onLosing(network: Network, maxMsToLive: Int) {
                // Do nothing
            }

            override fun onLost(network: Network) {
                // Do nothing
            }

            override fun onUnavailable() {
                // Do nothing
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                if (isNetworkConnected) {
                    // Dispatch to all listeners
                    for (listener in listeners) {
                        listener.onConnectionAvailable()
                    }
                }
            }
        }

        val networkRequestBuilder: NetworkRequest.Builder = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        connectivityManager?.registerNetworkCallback(networkRequestBuilder.build(), networkCallback)
    }
}
