/*
 * Holds one author's review state and when it was set, fixed at construction, in the form that
 * NativeAnnotationManager.appendAnnotationState takes.
 */
package com.pspdfkit.internal.jni;

import java.util.Date;

/** One change of an author's review state, as the engine takes it. */
public final class NativeAnnotationStateChange {
    final String mAuthor;
    final NativeAuthorState mState;
    final Date mCreationDate;

    /**
     * The Date reference is kept as given, so later changes to that Date object show through
     * getCreationDate.
     */
    public NativeAnnotationStateChange(String author, NativeAuthorState state, Date creationDate) {
        mAuthor = author;
        mState = state;
        mCreationDate = creationDate;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public NativeAuthorState getState() {
        return mState;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }
}
