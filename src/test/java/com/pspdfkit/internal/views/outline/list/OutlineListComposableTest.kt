/*
 * One Robolectric test for the outline's search field. The host keeps the list state in a
 * mutableStateOf and echoes typed queries back into it by hand, one keystroke late. Typing goes
 * through the field's SetText semantics action. The test checks that the late echo of an earlier
 * query does not overwrite newer text, and that the matching echo changes nothing.
 * onSearchQueryChanged is a no-op, so the state changes only through the test's own copy calls.
 */
package com.pspdfkit.internal.views.outline.list

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.text.AnnotatedString
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The outline's search field, as its host echoes the typed query back through the list state. */
@RunWith(RobolectricTestRunner::class)
class OutlineListComposableTest {
    @Test
    fun anEchoOfAnEarlierKeystrokeThatComesAfterTheNextOneKeepsWhatWasTyped() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val theme = OutlineViewThemeConfiguration(activity)
        // Writes to this delegated state recompose the content once idle() sends the snapshot
        // notifications.
        var state by mutableStateOf(OutlineListState(isLoading = false))
        val view = ComposeView(activity)
        view.setContent {
            NutrientTheme(iconScheme = null) {
                OutlineListComposable(state, theme, onItemClick = {}, onToggleExpansion = {}, onSearchQueryChanged = {})
            }
        }
        activity.setContentView(view)
        idle()
        // The field is searched for again on each use because semantics nodes are snapshots. The
        // unmerged tree is read, and the first node with a SetText action is the field.
        fun field() = (view.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .first { SemanticsActions.SetText in it.config }

        // Invoking SetText stands for typing, so the field now holds "h" while the host state
        // still has the empty query.
        field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("h"))
        idle()
        field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("ha"))
        idle()
        // The host's state catches up one keystroke late: "h" arrives after "ha" was typed.
        state = state.copy(searchQuery = "h")
        idle()
        // The stale "h" echo must not replace "ha".
        assertEquals("ha", field().config.getOrNull(SemanticsProperties.EditableText)?.text)
        state = state.copy(searchQuery = "ha")
        idle()
        // Once the echo catches up, the text is still "ha", with no reset or duplication.
        assertEquals("ha", field().config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
