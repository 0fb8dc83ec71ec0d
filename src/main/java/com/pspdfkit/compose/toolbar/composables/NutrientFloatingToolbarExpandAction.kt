package com.pspdfkit.compose.toolbar.composables

/** Returns a callback that expands the toolbar. */
internal fun FloatingToolbarState.expandAction(): () -> Unit = { expand() }
