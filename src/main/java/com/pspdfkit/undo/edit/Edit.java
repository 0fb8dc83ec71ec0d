package com.pspdfkit.undo.edit;

/** One change to a document that can be undone and redone. */
public abstract class Edit {
}
