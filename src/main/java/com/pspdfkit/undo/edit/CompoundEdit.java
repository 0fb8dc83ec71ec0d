/*
 * Holds a non-empty list of edits, which the constructor checks, copies and wraps read-only.
 */
package com.pspdfkit.undo.edit;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Several edits undone and redone as one, in their order. */
public class CompoundEdit extends Edit {
    @NonNull private final List<? extends Edit> edits;

    public CompoundEdit(@NonNull List<? extends Edit> edits) {
        if (edits.isEmpty()) throw new IllegalArgumentException("A compound edit holds at least one edit.");
        // Copying first keeps later changes to the caller's list from reaching this edit.
        this.edits = Collections.unmodifiableList(new ArrayList<>(edits));
    }

    @NonNull
    public List<? extends Edit> getEdits() {
        return edits;
    }
}
