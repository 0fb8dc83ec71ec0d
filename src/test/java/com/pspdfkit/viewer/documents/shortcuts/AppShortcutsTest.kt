/*
 * A Robolectric test through the HomeScreen rule. Opening Getting Started.pdf from the home screen
 * must publish one dynamic launcher shortcut labelled with the file name. That shortcut's intent
 * starts OpenDocumentActivity, which in turn starts ViewerActivity. The fixed screen qualifiers
 * give every run the same layout.
 */
package com.pspdfkit.viewer.documents.shortcuts

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.pspdfkit.viewer.ui.activity.HomeScreen
import com.pspdfkit.viewer.ui.activity.OpenDocumentActivity
import com.pspdfkit.viewer.ui.activity.ViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher's shortcuts follow the recent documents: a document opened from the home screen gets one that opens it again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppShortcutsTest {
    @get:Rule val home = HomeScreen()

    @Test
    fun anOpenedDocumentGetsAShortcutThatOpensItAgain() {
        home.launch()
        home.tap("Getting Started.pdf")
        var shortcuts = emptyList<ShortcutInfoCompat>()
        // The shortcut appears asynchronously, so the list is polled, and each check keeps the
        // latest result.
        home.waitFor("the shortcut") { shortcuts = ShortcutManagerCompat.getDynamicShortcuts(home.context); shortcuts.isNotEmpty() }
        val shortcut = shortcuts.single()
        assertEquals("Getting Started.pdf", shortcut.shortLabel)
        assertEquals(shortcut.id, shortcut.intent.getStringExtra(AppShortcutManager.EXTRA_SHORTCUT_ID))

        val opener = home.start(shortcut.intent)
        assertTrue(opener is OpenDocumentActivity)
        var started: android.content.Intent? = null
        // nextStartedActivity consumes what it returns, so the first intent seen is kept rather
        // than replaced by null.
        home.waitFor("the document screen") { started = started ?: shadowOf(opener).nextStartedActivity; started != null }
        assertEquals(ViewerActivity::class.java.name, started!!.component!!.className)
    }
}
