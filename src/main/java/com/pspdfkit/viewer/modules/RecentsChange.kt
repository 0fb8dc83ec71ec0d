/*
 * Describes one change to the recents list: all cleared, or one file updated or deleted.
 */
package com.pspdfkit.viewer.modules

import com.pspdfkit.viewer.filesystem.model.File

sealed class RecentsChange {
    object ClearedRecents : RecentsChange()
    data class UpdatedFile(val file: File) : RecentsChange()
    data class DeletedFile(val file: File) : RecentsChange()
}
