package com.pspdfkit.jetpack.compose.interactors

/**
 * The collaboration listener of a document view that shows an Instant document. The Instant form of
 * the view (its fragment) is in no file, so nothing reports to it: it holds no callbacks.
 */
public class InstantDocumentListener
