package com.pspdfkit.internal.fbs

//  Specifies the condition that causes the action to be performed
class PageTriggerEvent private constructor() {
    /**
     * Stored in one byte. OpenPage is also what a missing trigger reads as.
     */
    companion object {
        //  The page is opened.
        const val OpenPage: Byte = 0
        //  The page is closed.
        const val ClosePage: Byte = 1
    }
}
