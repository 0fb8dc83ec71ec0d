package com.pspdfkit.viewer.ui.activity

/**
 * Behaves the same as AddDocumentUpNavigationCallback; both delegate to handleUpNavigation.
 */
internal class BackUpNavigationCallback(private val activity: ViewerActivity) : () -> Unit {
    override fun invoke() {
        activity.handleUpNavigation()
    }
}
