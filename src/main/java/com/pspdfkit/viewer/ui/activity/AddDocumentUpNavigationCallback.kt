/*
 * Calling it runs the given activity's up navigation, so the activity can be passed as a
 * no-argument function value.
 */
package com.pspdfkit.viewer.ui.activity

internal class AddDocumentUpNavigationCallback(private val activity: ViewerActivity) : () -> Unit {
    override fun invoke() {
        activity.handleUpNavigation()
    }
}
