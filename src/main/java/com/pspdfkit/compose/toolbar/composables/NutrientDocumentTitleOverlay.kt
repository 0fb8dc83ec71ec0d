package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator

const val DOCUMENT_TITLE_OVERLAY_TEST_TAG = "pspdf__document_title_overlay"

/**
 * The document's title in a strip below the main toolbar, while the coordinator's overlay state
 * is visible and holds a title that isn't blank.
 */
@Composable
fun NutrientDocumentTitleOverlay(coordinator: ToolbarCoordinator, modifier: Modifier = Modifier) {
    val state by coordinator.documentTitleOverlay.collectAsState()
    val title = state.title
    if (!state.isVisible || title.isNullOrBlank()) return
    val colors = NutrientTheme.colorScheme.mainToolbar.documentTitleOverlay
    // The caller's modifier comes first, then full width and the strip's fixed height.
    Surface(
        modifier = modifier.fillMaxWidth().height(dimensionResource(R.dimen.pspdf__document_title_overlay_height)),
        color = colors.backgroundColor,
        shadowElevation = dimensionResource(R.dimen.pspdf__document_title_overlay_elevation),
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = title,
                // Accessibility services don't read the title twice: the toolbar already names it.
                modifier = Modifier.fillMaxWidth().padding(16.dp, 4.dp).testTag(DOCUMENT_TITLE_OVERLAY_TEST_TAG)
                    .semantics { invisibleToUser() },
                color = colors.textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
