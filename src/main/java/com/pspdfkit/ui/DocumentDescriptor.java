package com.pspdfkit.ui;

/**
 * A document that a document screen shows (its source, title and kind). Only the type is needed
 * by the app's repository of open documents so far.
 */
public class DocumentDescriptor {
}
