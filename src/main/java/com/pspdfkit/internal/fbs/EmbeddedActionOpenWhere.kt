/*
 * Byte constants for where an embedded action opens: a new window, the same window, or the
 * reader's preference.
 */
package com.pspdfkit.internal.fbs

class EmbeddedActionOpenWhere private constructor() {
    companion object {
        const val InNewWindow: Byte = 0

        const val InSameWindow: Byte = 1

        const val ReadersPreference: Byte = 2
    }
}
