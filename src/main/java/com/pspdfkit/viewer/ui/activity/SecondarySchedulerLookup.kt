/*
 * Packs an AppScheduler lookup into a function object usable wherever a () -> AppScheduler
 * supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import unnamed.AppScheduler
import unnamed.en7
import unnamed.rj4

/** Resolves an [AppScheduler] from the injection scope of [thisInject]. */
class SecondarySchedulerLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> AppScheduler {
    override operator fun invoke(): AppScheduler {
        // This asks for the same AppScheduler class as PrimarySchedulerLookup, so the result
        // depends only on the constructor arguments.
        return en7.c(thisInject).b(AppScheduler::class, qualifier, parameters)

    }
}
