package com.pspdfkit.internal.undo;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.undo.edit.Edit;

/**
 * Records a list of edits which occurred during a call into a single compound edit.
 * The listener will receive a single {@link com.pspdfkit.undo.edit.CompoundEdit} for N edits, or a single edit
 * for 1 edit.
 */
public final class EditRecorderListener extends EditRecorder<Edit> implements OnEditRecordedListener {

    public EditRecorderListener(@NonNull OnEditRecordedListener onEditRecordedListener) {
        super(onEditRecordedListener);
    }

    /**
     * Edits reported to this listener join this recorder's current session, so inner recorders'
     * results can be grouped into one outer edit. Outside a session they are dropped.
     */
    @Override
    public void onEditRecorded(@NonNull Edit edit) {
        addEditToCurrentRecordingSession(edit);
    }
}
