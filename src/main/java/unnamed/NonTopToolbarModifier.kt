package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

/**
 * The contextual toolbar's modifier away from the top: its view fills the screen's content, so the
 * toolbar can dock at the bottom or a side of it.
 */
val NonTopToolbarModifier: Modifier = Modifier.fillMaxSize()
