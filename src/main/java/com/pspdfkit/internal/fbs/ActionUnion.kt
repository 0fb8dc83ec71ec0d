/*
 * Lists the byte tags written to an action's actionType field. Each tag names the table class that
 * Action.action must be given to read the payload, and NONE at 0 is the default meaning no
 * payload. The tags run from 0 to 13.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class ActionUnion private constructor() {
    companion object {
        const val NONE: Byte = 0
        const val GoToAction: Byte = 1
        const val GoToRemoteAction: Byte = 2
        const val GoToEmbeddedAction: Byte = 3
        const val LaunchAction: Byte = 4
        const val GenericAction: Byte = 5
        const val URIAction: Byte = 6
        const val HideAction: Byte = 7
        const val NamedAction: Byte = 8
        const val SubmitFormAction: Byte = 9
        const val ResetFormAction: Byte = 10
        const val JavaScriptAction: Byte = 11
        const val RenditionAction: Byte = 12
        const val RichMediaExecuteAction: Byte = 13
    }
}
