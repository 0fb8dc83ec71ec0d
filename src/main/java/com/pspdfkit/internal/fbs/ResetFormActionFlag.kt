package com.pspdfkit.internal.fbs

class ResetFormActionFlag private constructor() {
    companion object {
        /**
         * flags is a UInt, so test bits as flags and IncludeExclude.toUInt().
         */
        const val None: Int = 0
        /**
         * Exclude fields in the list of field and reset everything else?
         */
        const val IncludeExclude: Int = 1 shl 0
    }
}
