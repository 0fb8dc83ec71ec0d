/*
 * Byte constants for the three free-text intents: plain, callout and typewriter.
 */
package com.pspdfkit.internal.fbs

class FreeTextIntent private constructor() {
    companion object {
        const val FreeText: Byte = 0

        const val FreeTextCallout: Byte = 1

        const val FreeTextTypeWriter: Byte = 2
    }
}
