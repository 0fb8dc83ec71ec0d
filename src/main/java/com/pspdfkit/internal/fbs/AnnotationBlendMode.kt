/*
 * Short codes for an annotation blend mode, from Normal at 0 to Exclusion at 11. The private
 * constructor keeps the class a namespace for these constants.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class AnnotationBlendMode private constructor() {
    companion object {
        const val Normal: Short = 0
        const val Multiply: Short = 1
        const val Screen: Short = 2
        const val Overlay: Short = 3
        const val Darken: Short = 4
        const val Lighten: Short = 5
        const val ColorDodge: Short = 6
        const val ColorBurn: Short = 7
        const val SoftLight: Short = 8
        const val HardLight: Short = 9
        const val Difference: Short = 10
        const val Exclusion: Short = 11
    }
}
