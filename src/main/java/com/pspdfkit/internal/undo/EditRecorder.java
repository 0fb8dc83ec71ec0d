package com.pspdfkit.internal.undo;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.undo.edit.CompoundEdit;
import com.pspdfkit.undo.edit.Edit;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Records a list of edits which occurred during a call into a single compound edit.
 * The listener will receive a single {@link CompoundEdit} for N edits, or a single edit
 * for 1 edit.
 */
public class EditRecorder<T extends Edit> {

    @NonNull
    private final OnEditRecordedListener onEditRecordedListener;

    /**
     * After notifying, this field is replaced with a new list rather than cleared, so this
     * recorder never adds to a list it has already handed to the listener.
     */
    @NonNull
    private List<T> edits;

    private boolean isRecording;

    public EditRecorder(@NonNull OnEditRecordedListener onEditRecordedListener) {
        this.onEditRecordedListener = onEditRecordedListener;
        edits = new ArrayList<>();
    }

    @NonNull
    public final List<T> getEdits() {
        return edits;
    }

    public final void setEdits(@NonNull List<T> edits) {
        this.edits = edits;
    }

    /**
     * This should be called when an operation starts which is capable of producing edits.
     */
    public void startRecording() {
        isRecording = true;
    }

    /**
     * This should be called when all work is done.
     */
    public void stopRecording() {
        isRecording = false;

        // An empty session notifies nothing. This includes a session that was cancelled.
        if (edits.isEmpty()) {
            return;
        }

        // The hook runs before choosing between a single edit and a CompoundEdit, so it may change
        // the list size.
        processEditsBeforeNotifyingListener();

        // Notify our listener of the changes.
        onEditRecordedListener.onEditRecorded(edits.size() == 1 ? (Edit) CollectionsKt.first(edits) : new CompoundEdit(edits));

        edits = new ArrayList<>();
    }

    /**
     * Called before notifying the {@link #onEditRecordedListener}
     */
    public void processEditsBeforeNotifyingListener() {
    }

    public final void cancelRecording() {
        isRecording = false;

        edits.clear();
    }

    /**
     * Records changes to all added deleted annotations from the inner callback.
     *
     * <p>You can also call cancelRecording() inside your callback in case you want to discard the recorded edits.
     */
    public final <R> R record(@NonNull Function0<? extends R> callback) {
        startRecording();
        R result;
        try {
            result = callback.invoke();
        } catch (Throwable e) {
            // Cancelling first empties the list, so the stopRecording call in finally notifies
            // nothing. The original exception is then rethrown.
            try {
                cancelRecording();
                throw e;
            } finally {
                stopRecording();
            }
        }
        // If the callback called cancelRecording itself, the list is empty here and nothing is
        // reported.
        stopRecording();
        return result;
    }

    /**
     * Runs a callback where annotations can be changed and recorded statefully. In case of an exception they won't be recorded.
     */
    public final <R> void recordConsumeErrors(@NonNull Function0<? extends R> callback) {
        // A failed callback's edits are discarded. Only Exceptions are swallowed; Errors still
        // propagate.
        try {
            record(callback);
        } catch (Exception e) {
            // Ignore.
        }
    }

    public final void addEditToCurrentRecordingSession(@NonNull T edit) {
        // Edits added outside a recording session are dropped.
        if (isRecording) {
            edits.add(edit);
        }
    }

}
