package com.pspdfkit.jetpack.compose.interactors

/**
 * Listens to annotation events of a document view as side-effects. The fragment form of the view
 * holds it for its callers; it reports no annotation events yet (see the README's left-out list).
 */
public class AnnotationListener
