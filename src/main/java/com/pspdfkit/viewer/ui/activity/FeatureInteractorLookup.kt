/*
 * Packs a FeatureInteractor lookup into a function object usable wherever a () ->
 * FeatureInteractor supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.feature.FeatureInteractor
import unnamed.en7
import unnamed.rj4

/** Resolves [FeatureInteractor] from the injection scope of [thisInject]. */
class FeatureInteractorLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> FeatureInteractor {
    override operator fun invoke(): FeatureInteractor {
        // Each invoke repeats the call with nothing cached, and qualifier and parameters are
        // passed as given.
        return en7.c(thisInject).b(FeatureInteractor::class, qualifier, parameters)

    }
}
