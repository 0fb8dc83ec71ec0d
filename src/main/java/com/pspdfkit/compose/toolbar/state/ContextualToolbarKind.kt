package com.pspdfkit.compose.toolbar.state

/** The contextual toolbars that the document screen shows for its editing modes. */
enum class ContextualToolbarKind {
    Annotation,
    DocumentEditing,
    ContentEditing,
}
