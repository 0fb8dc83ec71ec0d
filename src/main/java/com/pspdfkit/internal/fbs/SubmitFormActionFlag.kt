/*
 * Defines fourteen Long constants, each a distinct single bit from 0x1 up to 0x2000, so any set of
 * them can be combined without overlap. For example, include_exclude or XFDF gives 0x21, and
 * and-ing a word with XFDF is nonzero only when that bit is set.
 */
package com.pspdfkit.internal.fbs

class SubmitFormActionFlag private constructor() {
    companion object {
        const val include_exclude: Long = 0x0000000000000001
        const val include_no_value_fields: Long = 0x0000000000000002
        const val export_format: Long = 0x0000000000000004
        const val get_method: Long = 0x0000000000000008
        const val submit_coordinates: Long = 0x0000000000000010
        const val XFDF: Long = 0x0000000000000020
        const val include_append_saves: Long = 0x0000000000000040
        const val include_annotations: Long = 0x0000000000000080
        const val submit_PDF: Long = 0x0000000000000100
        const val canonical_format: Long = 0x0000000000000200
        const val excl_non_user_annots: Long = 0x0000000000000400
        const val excl_fkey: Long = 0x0000000000000800
        const val unused1: Long = 0x0000000000001000
        const val embed_form: Long = 0x0000000000002000
    }
}
