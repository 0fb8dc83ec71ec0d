/*
 * Short codes for an author state model: Marked is 0 and Review is 1.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class AuthorStateModel private constructor() {
    companion object {
        const val Marked: Short = 0
        const val Review: Short = 1
    }
}
