/*
 * Undoes and redoes adding, deleting and modifying measurement value configurations through the
 * editor the fragment currently exposes. Undo applies the inverse of each edit kind and redo
 * replays it. Both do nothing when the fragment has no editor, which canUndo and canRedo report
 * beforehand.
 */
package com.pspdfkit.internal.undo.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.annotations.measurements.MeasurementValueConfigurationEditor;
import com.pspdfkit.internal.undo.BaseUndoExecutor;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.undo.edit.annotations.MeasurementValueConfigurationEdit;

import unnamed.ExceptionThrower;
import unnamed.ResumeHandle;
import unnamed.UnitResult;

/**
 * An undo executor that handles undo and redo of measurement value configuration edits.
 */
public final class MeasurementValueConfigurationUndoExecutor extends BaseUndoExecutor<MeasurementValueConfigurationEdit> {

    /**
     * The editor is looked up on this fragment for every operation rather than stored, so its
     * presence is checked at the moment of each undo or redo.
     */
    private final PdfFragment fragment;

    public MeasurementValueConfigurationUndoExecutor(@NonNull PdfFragment fragment) {
        // No listener is given to the base executor.
        super(MeasurementValueConfigurationEdit.class, null);
        this.fragment = fragment;
    }

    @Override
    public boolean canUndo(@NonNull MeasurementValueConfigurationEdit edit) {
        // Depends only on whether an editor is present right now, not on the edit itself.
        return getHasEditor();
    }

    @Override
    public boolean canRedo(@NonNull MeasurementValueConfigurationEdit edit) {
        return getHasEditor();
    }

    @Nullable
    @Override
    public Object performUndo(@NonNull MeasurementValueConfigurationEdit edit, @NonNull ResumeHandle<? super UnitResult> $completion) {
        if (edit instanceof MeasurementValueConfigurationEdit.Add) {
            // Undoing an add removes the configuration; undoing a delete adds it back.
            deleteConfiguration(edit.getConfiguration());
        } else if (edit instanceof MeasurementValueConfigurationEdit.Delete) {
            addConfiguration(edit.getConfiguration());
        } else if (edit instanceof MeasurementValueConfigurationEdit.Modify) {
            // For a modify edit, getConfiguration is the state before the change and
            // getModifiedConfiguration the state after, as redo shows. Undo therefore passes them
            // swapped, changing the modified configuration back to the original.
            modifyConfiguration(((MeasurementValueConfigurationEdit.Modify) edit).getModifiedConfiguration(), edit.getConfiguration());
        } else {
            // Edits of any other subtype go to the exception helper instead of being applied.
            ExceptionThrower.throwNoWhenBranch();
            return null;
        }
        return UnitResult.INSTANCE;
    }

    @Nullable
    @Override
    public Object performRedo(@NonNull MeasurementValueConfigurationEdit edit, @NonNull ResumeHandle<? super UnitResult> $completion) {
        if (edit instanceof MeasurementValueConfigurationEdit.Add) {
            addConfiguration(edit.getConfiguration());
        } else if (edit instanceof MeasurementValueConfigurationEdit.Delete) {
            deleteConfiguration(edit.getConfiguration());
        } else if (edit instanceof MeasurementValueConfigurationEdit.Modify) {
            // Redo reapplies the change from the original configuration to the modified one.
            modifyConfiguration(edit.getConfiguration(), ((MeasurementValueConfigurationEdit.Modify) edit).getModifiedConfiguration());
        } else {
            ExceptionThrower.throwNoWhenBranch();
            return null;
        }
        return UnitResult.INSTANCE;
    }

    @Override
    public <T extends MeasurementValueConfigurationEdit> boolean canHandleDerivedEditClass(@NonNull Class<T> editClass) {
        // Accepting every subclass lets the registry route each subtype, such as Add or Modify, to
        // this executor.
        return true;
    }

    private void addConfiguration(@NonNull MeasurementValueConfiguration configuration) {
        MeasurementValueConfigurationEditor editor = fragment.getMeasurementValueConfigurationEditor();
        if (editor != null) {
            // Without an editor the change is skipped silently, yet performUndo and performRedo
            // still return a unit result.
            editor.add(configuration, false);
        }
    }

    private void deleteConfiguration(@NonNull MeasurementValueConfiguration configuration) {
        MeasurementValueConfigurationEditor editor = fragment.getMeasurementValueConfigurationEditor();
        if (editor != null) {
            editor.remove(configuration, false, false);
        }
    }

    private void modifyConfiguration(@NonNull MeasurementValueConfiguration originalConfiguration, @NonNull MeasurementValueConfiguration modifiedConfiguration) {
        MeasurementValueConfigurationEditor editor = fragment.getMeasurementValueConfigurationEditor();
        if (editor != null) {
            editor.modify(originalConfiguration, modifiedConfiguration, false, false);
        }
    }

    private boolean getHasEditor() {
        return fragment.getMeasurementValueConfigurationEditor() != null;
    }
}
