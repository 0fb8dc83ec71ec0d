package com.pspdfkit.internal.fbs

/**
 * The end types for a line annotation
 **/
@Suppress("unused")
class LineEndType private constructor() {
    /**
     * Values are stored as Short. Any value outside 0..9 has no named constant here.
     */
    companion object {
        /**
         * No end type
         **/
        const val None: Short = 0
        /**
         * Square end type
         **/
        const val Square: Short = 1
        /**
         * Circle end type
         **/
        const val Circle: Short = 2
        /**
         * Diamond end type
         **/
        const val Diamond: Short = 3
        /**
         * Open arrow end type
         **/
        const val OpenArrow: Short = 4
        /**
         * Closed arrow end type
         **/
        const val ClosedArrow: Short = 5
        /**
         * Butt end type
         **/
        const val Butt: Short = 6
        /**
         * Reverse open arrow end type
         **/
        const val ReverseOpenArrow: Short = 7
        /**
         * Reverse closed arrow end type
         **/
        const val ReverseClosedArrow: Short = 8
        /**
         * Slash end type
         **/
        const val Slash: Short = 9
    }
}
