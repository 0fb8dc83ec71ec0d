/*
 * Connects the image-editing first-usage view to preferences and analytics. start registers this
 * presenter as the view's listener and keeps the view until stop clears it, so a billing
 * navigation after stop is dropped. A billing link tap logs an event before navigating, and
 * tapping start annotating stores a true flag under IMAGE_EDITING_FIRST_USAGE_SHOWN.
 */
package com.pspdfkit.viewer.feature.ui.imageediting

import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences

public class ImageEditingFirstUsagePresenter(
    private val reactivePreferences: ReactivePreferences,
    private val analyticsEvents: AnalyticsEvents
) : ImageEditingFirstUsageView.Listener {
    private var view: ImageEditingFirstUsageView? = null

    public fun start(view: ImageEditingFirstUsageView) {
        view.setListener(this)
        this.view = view
    }

    public fun stop(): Unit {
        this.view = null
    }

    public override fun proSubscriptionLinkClicked(): Unit {
        analyticsEvents.sendOpenBillingScreenEvent("open_billing_image_editing")
        view?.navigateBillingScreen()
    }

    public override fun startAnnotatingClicked(): Unit {
        reactivePreferences.setValue(IMAGE_EDITING_FIRST_USAGE_SHOWN, true)
    }

    companion object {
        public const val IMAGE_EDITING_FIRST_USAGE_SHOWN: String = "IMAGE_EDITING_FIRST_USAGE_SHOWN"
    }
}
