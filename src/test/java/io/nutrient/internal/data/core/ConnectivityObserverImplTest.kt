/*
 * Checks ConnectivityObserverImpl against the shadow ConnectivityManager. The one-shot check
 * follows whether the active network's capabilities include internet. The flow starts from the
 * current state and then follows the network callback it registers, which it removes when
 * collection is cancelled.
 */
package io.nutrient.internal.data.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ConnectivityObserverImplTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * Replaces the active network's capabilities with a fresh set that has the internet capability
     * only when asked.
     */
    private fun reachInternet(internet: Boolean) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @Test
    fun connectedOnlyWhenTheActiveNetworkReachesTheInternet() {
        val observer = ConnectivityObserverImpl(context)
        reachInternet(true)
        assertTrue(observer.isConnectionAvailable())
        reachInternet(false)
        assertFalse(observer.isConnectionAvailable())
    }

    @Test
    fun connectedFlowFollowsTheNetworkCallbacksAndUnregisters() = runBlocking {
        reachInternet(false)
        val values = mutableListOf<Boolean>()
        // The unconfined dispatcher runs the collector in this thread up to its first suspension,
        // so the callback is registered before the next line looks it up.
        val job = launch(Dispatchers.Unconfined) { ConnectivityObserverImpl(context).isConnected().collect { values.add(it) } }
        val callback = shadowOf(manager).networkCallbacks.single()
        val network = manager.activeNetwork!!
        callback.onAvailable(network)
        // A second onAvailable adds no value: the expected list is false, true, false, so an
        // unchanged state is not emitted twice.
        callback.onAvailable(network)
        callback.onLost(network)
        job.cancelAndJoin()
        assertEquals(listOf(false, true, false), values)
        // After cancelAndJoin the shadow lists no callbacks, so cancelling collection unregistered
        // the one the flow added.
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())
    }
}
