/*
 * Value holder pairing the id of an updated comment with the comment thread returned alongside it;
 * fields are set once, and the list is stored and returned by reference, not copied.
 */
package com.pspdfkit.instant.internal.jni;

import java.util.ArrayList;

import unnamed.StringBuilderEndings;

final public class NativeCommentUpdate {

    final String mUpdatedCommentId;

    final ArrayList<com.pspdfkit.instant.internal.jni.NativeComment> mUpdatedThread;

    public NativeCommentUpdate(
            String updatedCommentId,
            ArrayList<com.pspdfkit.instant.internal.jni.NativeComment> updatedThread) {
        this.mUpdatedCommentId = updatedCommentId;
        this.mUpdatedThread = updatedThread;
    }

    public String getUpdatedCommentId() {
        return mUpdatedCommentId;
    }

    public ArrayList<com.pspdfkit.instant.internal.jni.NativeComment> getUpdatedThread() {
        return mUpdatedThread;
    }

    @Override
    public String toString() {
        // The thread list is handed to StringBuilderEndings.finish together with the closing brace
        // rather than appended here.
        return StringBuilderEndings.finish(new StringBuilder("NativeCommentUpdate{mUpdatedCommentId=").append(mUpdatedCommentId)
                .append(",mUpdatedThread="), mUpdatedThread, "}");
    }

}
