/*
 * Short codes for an annotation border effect: NoEffect is 0 and Cloudy is 1.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class AnnotationBorderEffect private constructor() {
    companion object {
        const val NoEffect: Short = 0
        const val Cloudy: Short = 1
    }
}
