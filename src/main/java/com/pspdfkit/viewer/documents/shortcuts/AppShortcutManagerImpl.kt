package com.pspdfkit.viewer.documents.shortcuts

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.shared.utils.logged
import com.pspdfkit.viewer.ui.activity.OpenDocumentActivity

/**
 * Keeps the launcher's app shortcuts in step with the recent documents: one shortcut a document,
 * identified by the document's resource identifier, that opens the document in the app's document
 * opener (its Uri, a file's, carries no type that a filter could match).
 */
class AppShortcutManagerImpl(
    private val context: Context,
    private val connectionStore: FileSystemConnectionStore
) : AppShortcutManager {

    override fun refreshAppShortcuts(documentStore: DocumentStore) {
        documentStore.getRecentDocuments(connectionStore, MAX_SHORTCUTS).subscribe({ recents ->
            val shortcuts = recents.mapNotNull { recent -> recent.file.uri?.let { shortcutFor(recent.file.identifier.toString(), recent.file.name, it) } }
            ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
        }, logged)
    }

    override fun disableShortcut(shortcutId: String) {
        ShortcutManagerCompat.disableShortcuts(context, listOf(shortcutId), null)
    }

    override fun disableShortcut(file: File) = disableShortcut(file.identifier.toString())

    private fun shortcutFor(id: String, name: String, uri: android.net.Uri): ShortcutInfoCompat =
        ShortcutInfoCompat.Builder(context, id)
            .setShortLabel(name)
            .setIntent(Intent(Intent.ACTION_VIEW, uri, context, OpenDocumentActivity::class.java).putExtra(AppShortcutManager.EXTRA_SHORTCUT_ID, id))
            .build()

    companion object {
        private const val MAX_SHORTCUTS = 4
    }
}
