/*
 * Short codes for an author state, from Marked at 0 to Completed at 5. None comes last at 6, so 0
 * means Marked and does not mean no state.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class AuthorState private constructor() {
    companion object {
        const val Marked: Short = 0
        const val Unmarked: Short = 1
        const val Accepted: Short = 2
        const val Rejected: Short = 3
        const val Cancelled: Short = 4
        const val Completed: Short = 5
        const val None: Short = 6
    }
}
