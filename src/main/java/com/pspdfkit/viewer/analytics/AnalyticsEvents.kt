package com.pspdfkit.viewer.analytics

import android.os.Bundle

/**
 * The app's analytics events that carry data: each is handed to [ViewerAnalytics].
 */
class AnalyticsEvents(private val viewerAnalytics: ViewerAnalytics) {

    /** A changed setting: its key and new value. */
    fun sendSettingsAnalyticsEvent(key: String, value: String) {
        viewerAnalytics.sendEvent(ViewerAnalytics.Event.SETTINGS_CHANGE, Bundle().apply { putString(key, value) })
    }

    /** The privacy policy was opened; [viewedFrom] names the screen it was opened from. */
    fun sendPrivacyPolicyAnalyticsEvent(viewedFrom: String) {
        viewerAnalytics.sendEvent(
            ViewerAnalytics.Event.OPEN_PRIVACY_POLICY,
            Bundle().apply { putString(ViewerAnalytics.Data.POLICY_VIEWED_FROM, viewedFrom) },
        )
    }

    /** The billing screen was opened; [eventName] names the entry point. */
    fun sendOpenBillingScreenEvent(eventName: String) {
        viewerAnalytics.sendEvent(eventName)
    }
}
