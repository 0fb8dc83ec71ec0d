/*
 * Builds UndoData from a text block's update info by copying its version, selection and cursor,
 * with null as the fourth argument.
 */
package com.pspdfkit.internal.undo.contentediting;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.contentediting.models.TextBlock;
import com.pspdfkit.internal.contentediting.models.UpdateInfo;

public final class ContentEditingUtilsKt {

    @NonNull
    public static final UndoData getUndoData(@NonNull TextBlock $this$undoData) {
        // Delegates to the UpdateInfo overload, so both overloads give the same data.
        return getUndoData($this$undoData.getUpdateInfo());
    }

    @NonNull
    public static final UndoData getUndoData(@NonNull UpdateInfo $this$undoData) {
        return new UndoData($this$undoData.getVersion_pVg5ArA(), $this$undoData.getSelection(), $this$undoData.getCursor(), null);
    }
}
