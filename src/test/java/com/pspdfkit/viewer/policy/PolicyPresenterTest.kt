/*
 * Runs PolicyPresenter against a view that records its calls and captures the listener the
 * presenter registers in start(). A link click opens the terms and sends OPEN_PRIVACY_POLICY,
 * disagreeing closes the app, and agreeing stores USER_AGREED_TO_POLICY as true in the default
 * shared preferences. After stop(), a disagree click no longer reaches the view.
 */
package com.pspdfkit.viewer.policy

import android.os.Bundle
import androidx.preference.PreferenceManager
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PolicyPresenterTest {
    @Test
    fun agreeingIsStoredAndTheOtherChoicesReachTheView() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        val events = mutableListOf<String>()
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) { events.add(eventName) }
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        // With Schedulers.trampoline(), any work ReactivePreferences schedules runs on the calling
        // thread, so the stored flag can be read right after the click.
        val presenter = PolicyPresenter(ReactivePreferences(preferences, Schedulers.trampoline()), AnalyticsEvents(analytics))
        val calls = mutableListOf<String>()
        var listener: PolicyView.Listener? = null
        presenter.start(object : PolicyView {
            override fun closeApplication() { calls.add("close") }
            override fun navigateTermsAndPrivacy() { calls.add("terms") }
            override fun setListener(l: PolicyView.Listener) { listener = l }
        })

        listener!!.policyLinkClicked()
        listener!!.disagreeAndCloseClicked()
        assertEquals(listOf("terms", "close"), calls)
        // The list holds exactly one event: only the link click sent one, and disagreeing sent
        // none.
        assertEquals(listOf(ViewerAnalytics.Event.OPEN_PRIVACY_POLICY), events)

        listener!!.agreeAndContinueClicked()
        assertTrue(preferences.getBoolean(PolicyPresenter.USER_AGREED_TO_POLICY, false))
        // A stopped presenter has no view to close.
        presenter.stop()
        listener!!.disagreeAndCloseClicked()
        assertEquals(listOf("terms", "close"), calls)
    }
}
