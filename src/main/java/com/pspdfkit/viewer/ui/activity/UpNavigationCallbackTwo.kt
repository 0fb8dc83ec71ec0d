package com.pspdfkit.viewer.ui.activity

/**
 * Behaves the same as UpNavigationCallbackOne; both delegate to handleUpNavigation.
 */
internal class UpNavigationCallbackTwo(private val activity: ViewerActivity) : () -> Unit {
    override fun invoke() {
        activity.handleUpNavigation()
    }
}
