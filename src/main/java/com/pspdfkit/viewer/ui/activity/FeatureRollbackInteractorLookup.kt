/*
 * Packs a FeatureRollbackInteractor lookup into a function object usable wherever a () ->
 * FeatureRollbackInteractor supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.feature.FeatureRollbackInteractor
import unnamed.en7
import unnamed.rj4

/** Resolves [FeatureRollbackInteractor] from the injection scope of [thisInject]. */
class FeatureRollbackInteractorLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> FeatureRollbackInteractor {
    override operator fun invoke(): FeatureRollbackInteractor {
        // No result is kept between calls; the constructor's qualifier and parameters, null or
        // not, go straight into every call.
        return en7.c(thisInject).b(FeatureRollbackInteractor::class, qualifier, parameters)

    }
}
