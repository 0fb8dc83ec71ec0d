/*
 * Single-method callback through which each recorded Edit is delivered.
 */
package com.pspdfkit.internal.undo.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.undo.edit.Edit;

@FunctionalInterface
public interface OnEditRecordedListener {
    void onEditRecorded(@NonNull Edit edit);
}
