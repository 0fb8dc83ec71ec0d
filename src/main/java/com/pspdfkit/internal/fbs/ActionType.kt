/*
 * Lists the short codes stored in an action's type field, from Unkown at 0 to RichMediaExecute at
 * 19. These codes are numbered apart from ActionUnion: URI is 6 in both, but JavaScript is 14 here
 * and 11 there, so values must not be passed from one to the other.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class ActionType private constructor() {
    companion object {
        const val Unkown: Short = 0
        const val Goto: Short = 1
        const val GotoR: Short = 2
        const val GotoE: Short = 3
        const val Launch: Short = 4
        const val Thread: Short = 5
        const val URI: Short = 6
        const val Sound: Short = 7
        const val Movie: Short = 8
        const val Hide: Short = 9
        const val Named: Short = 10
        const val SubmitForm: Short = 11
        const val ResetForm: Short = 12
        const val ImportData: Short = 13
        const val JavaScript: Short = 14
        const val SetOCGState: Short = 15
        const val Rendition: Short = 16
        const val Trans: Short = 17
        const val Goto3dView: Short = 18
        const val RichMediaExecute: Short = 19
    }
}
