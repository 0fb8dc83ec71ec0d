package com.pspdfkit.viewer.analytics

import android.content.Context
import android.os.Bundle
import com.pspdfkit.analytics.AnalyticsClient
import com.pspdfkit.viewer.utils.preferences.getEnableAnalyticsPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Analytics implementation that forwards events to all given analytics clients on a background executor.
 *
 * @property context Context used for shared preferences access.
 * @property analyticsClients Analytics clients to be used for event submitting.
 */
class FrameworkAnalyticsImpl(private val context: Context, private val analyticsClients: Set<AnalyticsClient>) : ViewerAnalytics {

    private val customEventsExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Read once here, so a later change to the stored preference only takes effect through
     * setAnalyticsEnabled.
     */
    private var analyticsEnabled = getEnableAnalyticsPreferences(context)

    override fun sendEvent(name: String, data: Bundle?) {
        // Events sent while disabled are dropped, not queued for later delivery.
        if (analyticsEnabled) {
            sendEventToAll(analyticsClients, name, data)
        }
    }

    override fun setAnalyticsEnabled(enabled: Boolean) {
        analyticsEnabled = enabled
        // Clients that are not ToggleableTrackingClient get no notice here; the check in sendEvent
        // alone keeps events from them.
        analyticsClients.forEach { (it as? ToggleableTrackingClient)?.setTrackingEnabled(enabled) }
    }

    // Delivers the event to every client on the single-thread events executor.
    @Suppress("IgnoredReturnValue")
    private fun sendEventToAll(clients: Collection<AnalyticsClient>, name: String, data: Bundle? = null): Disposable =
        Observable.fromIterable(clients).subscribeOn(Schedulers.from(customEventsExecutor)).subscribe({ it.onEvent(name, data) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
}
