/*
 * Byte constants that mark an embedded action target as PARENT or CHILD.
 */
package com.pspdfkit.internal.fbs

class EmbeddedActionTargetType private constructor() {
    companion object {
        const val PARENT: Byte = 0

        const val CHILD: Byte = 1
    }
}
