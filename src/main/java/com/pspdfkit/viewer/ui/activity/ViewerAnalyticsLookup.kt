/*
 * Packs a ViewerAnalytics lookup into a function object usable wherever a () -> ViewerAnalytics
 * supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import unnamed.en7
import unnamed.rj4

/** Resolves [ViewerAnalytics] from the injection scope of [thisInject]. */
class ViewerAnalyticsLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> ViewerAnalytics {
    override operator fun invoke(): ViewerAnalytics {
        // No result is kept between calls, so every invoke performs the call again with the stored
        // qualifier and parameters.
        return en7.c(thisInject).b(ViewerAnalytics::class, qualifier, parameters)

    }
}
