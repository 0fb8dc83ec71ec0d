package com.pspdfkit.ui;

import android.content.Context;

/**
 * A document that a document screen shows (its source, title and kind). Only the type is needed
 * by the app's repository of open documents so far, and the title by the tab bar.
 */
public abstract class DocumentDescriptor {
    /** The title that tabs and toolbars show for the document. */
    public abstract String getTitle(Context context);
}
