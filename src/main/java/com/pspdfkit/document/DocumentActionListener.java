package com.pspdfkit.document;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;

/** Hears the actions that the document runs (of links and buttons), and may run them itself. */
public interface DocumentActionListener {
    /** @return true if the listener ran the action, so the document view runs it no further. */
    boolean onExecuteAction(@NonNull Action action);
}
