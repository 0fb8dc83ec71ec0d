package com.pspdfkit.undo;

/** One change that the page editor made to a document's pages. */
public final class EditingChange {
}
