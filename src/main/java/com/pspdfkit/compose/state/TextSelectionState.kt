/*
 * Holds the current selection, which may be null, and forwards every TextSelector call to the
 * given selector.
 */
package com.pspdfkit.compose.state

import androidx.compose.runtime.Stable
import com.pspdfkit.compose.provider.DocumentTextProvider

@Stable
public class TextSelectionState internal constructor(
    public val selection: DocumentTextProvider.TextRange? = null,
    selector: TextSelector,
) : TextSelector by selector
