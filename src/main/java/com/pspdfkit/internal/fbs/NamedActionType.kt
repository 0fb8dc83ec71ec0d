/*
 * Short codes 0 to 17 for action types, with Unknown as the highest. 0 is None, which is also what
 * NamedAction.namedActionType reads when its field is absent. The private constructor keeps the
 * class from being instantiated.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class NamedActionType private constructor() {
    companion object {
        const val None: Short = 0
        const val NextPage: Short = 1
        const val PrevPage: Short = 2
        const val FirstPage: Short = 3
        const val LastPage: Short = 4
        const val GoBack: Short = 5
        const val GoForward: Short = 6
        const val GoToPage: Short = 7
        const val Find: Short = 8
        const val Print: Short = 9
        const val Outline: Short = 10
        const val Search: Short = 11
        const val Brightness: Short = 12
        const val ZoomIn: Short = 13
        const val ZoomOut: Short = 14
        const val SaveAs: Short = 15
        const val Info: Short = 16
        const val Unknown: Short = 17
    }
}
