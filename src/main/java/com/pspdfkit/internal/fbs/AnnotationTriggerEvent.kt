/*
 * Short codes written to AnnotationAction.triggerEvent, from CursorEnters at 0 to FormCalculate at
 * 12. Since 0 is also that field's default, an action saved without a trigger reads back as
 * CursorEnters.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class AnnotationTriggerEvent private constructor() {
    companion object {
        const val CursorEnters: Short = 0
        const val CursorExits: Short = 1
        const val MouseDown: Short = 2
        const val MouseUp: Short = 3
        const val ReceiveFocus: Short = 4
        const val LooseFocus: Short = 5
        const val PageOpened: Short = 6
        const val PageClosed: Short = 7
        const val PageVisible: Short = 8
        const val FormChanged: Short = 9
        const val FieldFormat: Short = 10
        const val FormValidate: Short = 11
        const val FormCalculate: Short = 12
    }
}
