/*
 * Handles the privacy policy dialog's callbacks. Agreeing stores true under USER_AGREED_TO_POLICY
 * in the reactive preferences. Disagreeing asks the attached view to close the app. Tapping the
 * policy link sends an analytics event and then opens the policy page.
 */
package com.pspdfkit.viewer.policy

import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences

/**
 * Presenter for the privacy policy screen logic.
 */
class PolicyPresenter(
    private val reactivePreferences: ReactivePreferences,
    private val analyticsEvents: AnalyticsEvents,
) : PolicyView.Listener {

    /**
     * Set only between start and stop; while it is null, the disagree and link callbacks do
     * nothing to the screen, though the analytics event is still sent.
     */
    private var view: PolicyView? = null

    fun start(view: PolicyView) {
        view.setListener(this)
        this.view = view
    }

    fun stop() {
        view = null
    }

    override fun agreeAndContinueClicked() {
        // Needs no view, so agreeing is recorded even if the dialog is no longer attached.
        reactivePreferences.setValue(USER_AGREED_TO_POLICY, true)
    }

    override fun disagreeAndCloseClicked() {
        view?.closeApplication()
    }

    override fun policyLinkClicked() {
        analyticsEvents.sendPrivacyPolicyAnalyticsEvent("policy_pop_up")
        view?.navigateTermsAndPrivacy()
    }

    companion object {
        const val TERMS_AND_POLICY_LINK = "https://policy.example/legal/privacy"

        const val USER_AGREED_TO_POLICY = "USER_AGREED_TO_POLICY"
    }
}
