/*
 * Short codes for annotation kinds, 27 in all, from None at 0 to Redact at 26. None and Undefined
 * are separate codes at 0 and 1, and the named kinds start at Link with 2. Each constant is a
 * compile-time value, and the private constructor keeps the class a namespace for them.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class AnnotationType private constructor() {
    companion object {
        const val None: Short = 0
        const val Undefined: Short = 1
        const val Link: Short = 2
        const val Highlight: Short = 3
        const val Strikeout: Short = 4
        const val Underline: Short = 5
        const val Squiggly: Short = 6
        const val FreeText: Short = 7
        const val Ink: Short = 8
        const val Square: Short = 9
        const val Circle: Short = 10
        const val Line: Short = 11
        const val Note: Short = 12
        const val Stamp: Short = 13
        const val Caret: Short = 14
        const val RichMedia: Short = 15
        const val Screen: Short = 16
        const val Widget: Short = 17
        const val File: Short = 18
        const val Sound: Short = 19
        const val Polygon: Short = 20
        const val PolyLine: Short = 21
        const val Popup: Short = 22
        const val Watermark: Short = 23
        const val Trapnet: Short = 24
        const val Type3D: Short = 25
        const val Redact: Short = 26
    }
}
