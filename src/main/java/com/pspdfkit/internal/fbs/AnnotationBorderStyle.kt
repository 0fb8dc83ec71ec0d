/*
 * Short codes for an annotation border style, from None at 0 to Underline at 5, with Unknown
 * placed after them at 6.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class AnnotationBorderStyle private constructor() {
    companion object {
        const val None: Short = 0
        const val Solid: Short = 1
        const val Dashed: Short = 2
        const val Beveled: Short = 3
        const val Inset: Short = 4
        const val Underline: Short = 5
        const val Unknown: Short = 6
    }
}
