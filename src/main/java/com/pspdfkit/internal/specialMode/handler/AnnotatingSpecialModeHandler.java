/*
 * Holds the annotating and annotation editing state of one PdfFragment: the active tool and its
 * variant, the annotations that the page editors report as selected, and the listeners for style
 * changes. A tool change stores the tool and variant, remembers any tool other than NONE in the
 * preferences, and then tells the fragment. For each page, createPageModeHandler turns the active
 * tool into a page handler, which is given this object and reaches the fragment, the preferences
 * and the undo history through it. Every style getter and setter goes to the fragment's
 * AnnotationPreferencesManager under the active tool and variant, and each setter then tells the
 * settings listeners. Selection actions are passed on to the page editors of the pages shown,
 * while deleteAnnotations records its removals as one undo edit.
 */
package com.pspdfkit.internal.specialMode.handler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.annotations.editors.AnnotationEditor;
import com.pspdfkit.internal.undo.annotations.AnnotationAddRemoveEdit;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.undo.edit.CompoundEdit;
import com.pspdfkit.undo.edit.Edit;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.views.page.handler.AnnotationMultiSelectionModeHandler;
import com.pspdfkit.internal.views.page.handler.CircleAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.EraserAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.NoneAnnotationSelectedModeHandler;
import com.pspdfkit.internal.views.page.handler.utils.EraserToolsProvider;
import com.pspdfkit.internal.views.page.handler.FreeTextAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.HighlightAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.InkAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.LineAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MeasurementAreaPolygonAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MeasurementAreaSimpleShapeAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MeasurementDistanceAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MeasurementPerimeterAnnotationModeHandler;
import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.views.page.handler.NoteCreationModeHandler;
import com.pspdfkit.internal.views.page.handler.PageModeHandler;
import com.pspdfkit.internal.views.page.handler.PolygonAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.PolylineAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.RedactionModeHandler;
import com.pspdfkit.internal.views.page.handler.SoundAnnotationCreationModeHandler;
import com.pspdfkit.internal.views.page.handler.SquareAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.SquigglyAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.SignatureAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.StampAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.StrikeoutAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.UnderlineAnnotationModeHandler;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.internal.annotations.measurements.TheSelectedMeasurementValueConfiguration;
import com.pspdfkit.internal.views.inspector.AnnotationCreationInspectorFactory;
import com.pspdfkit.internal.views.inspector.AnnotationEditingInspectorFactory;
import com.pspdfkit.internal.views.inspector.bottomsheet.BottomSheetHost;
import com.pspdfkit.internal.views.inspector.bottomsheet.BottomSheetInspectorView;
import com.pspdfkit.internal.views.page.PageEditor;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.annotations.OnAnnotationEditingModeChangeListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.audio.AudioModeManager;
import com.pspdfkit.internal.instant.views.page.InstantCommentMarkerCreationModeHandler;
import com.pspdfkit.internal.instant.views.page.InstantHighlightCommentCreationModeHandler;
import com.pspdfkit.internal.audio.recording.AudioRecorderKt;
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotating mode of a document screen: the active creation tool and its style. It makes the
 * page mode handler of the tool for each page that the document view shows; those handlers add
 * what is drawn to the document through the fragment. The fragment's own handler holds the
 * annotations selected on the pages: out of the annotating mode, it is the annotation editing mode.
 */
public class AnnotatingSpecialModeHandler implements AnnotatingController, AnnotationEditingController {
    /**
     * The owning fragment. The document, configuration, preferences, view coordinator and mode
     * listeners are all read through it on each call, so none of them is cached here.
     */
    @NonNull private final PdfFragment fragment;
    /** Where the edits made in this mode are recorded: the fragment's undo history. */
    @NonNull private final OnEditRecordedListener onEditRecordedListener;
    /**
     * Starts at NONE. Until changeAnnotationCreationMode is called, createPageModeHandler gives a
     * NoneAnnotationSelectedModeHandler and the style getters read the NONE entries of the
     * preferences.
     */
    @NonNull private AnnotationTool activeAnnotationTool = AnnotationTool.NONE;
    /**
     * Passed with the tool to every preferences lookup, so the style that is read or written
     * depends on both of them, not on the tool alone.
     */
    @NonNull private AnnotationToolVariant activeAnnotationToolVariant = AnnotationToolVariant.defaultVariant();
    /**
     * Kept unique by addOnSettingsChangeListener. onSettingsChanged walks a copy of it, so a
     * listener may add or remove listeners while it is being notified.
     */
    @NonNull private final List<OnAnnotatingModeSettingsChangeListener> settingsListeners = new ArrayList<>();
    /**
     * The selection as the page editors last reported it. It is replaced as a whole by
     * selectAnnotationForEditingQuietly, and the getters hand out copies, so callers never change
     * it.
     */
    @NonNull private final List<Annotation> selectedAnnotations = new ArrayList<>();
    /**
     * Null until getAudioModeManager first needs it; that one instance is reused afterwards.
     */
    @Nullable private AudioModeManager audioModeManager;

    /**
     * Both arguments are only stored and the fragment's context is not read, so the handler can be
     * built before the fragment is attached.
     */
    public AnnotatingSpecialModeHandler(@NonNull PdfFragment fragment, @NonNull OnEditRecordedListener onEditRecordedListener) {
        this.fragment = fragment;
        this.onEditRecordedListener = onEditRecordedListener;
    }

    /**
     * The page handlers, which are given this object, use this to record their edits in the same
     * history as deleteAnnotations.
     */
    @NonNull
    public OnEditRecordedListener getOnEditRecordedListener() {
        return onEditRecordedListener;
    }

    @NonNull
    @Override
    public PdfFragment getFragment() {
        return fragment;
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so
     * changeAnnotationCreationMode (for any tool but NONE) and toggleAnnotationInspector need an
     * attached fragment.
     */
    @NonNull
    public Context getContext() {
        return fragment.requireContext();
    }

    @NonNull
    @Override
    public PdfConfiguration getConfiguration() {
        return fragment.getConfiguration();
    }

    @NonNull
    @Override
    public AnnotationTool getActiveAnnotationTool() {
        return activeAnnotationTool;
    }

    @NonNull
    @Override
    public AnnotationToolVariant getActiveAnnotationToolVariant() {
        return activeAnnotationToolVariant;
    }

    @Override
    public void changeAnnotationCreationMode(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // The state is set before the fragment is told, so onAnnotatingModeChanged already sees
        // the new tool and variant through this object.
        activeAnnotationTool = tool;
        activeAnnotationToolVariant = variant;
        // NONE is not written as the last tool, so switching to NONE keeps the previous drawing
        // tool remembered.
        if (tool != AnnotationTool.NONE) {
            PSPDFKitPreferences.get(getContext()).setLastAnnotationTool(tool, variant);
        }
        fragment.onAnnotatingModeChanged(this);
    }

    @Override
    public void exitActiveMode() {
        fragment.exitCurrentlyActiveMode();
    }

    /** The handler that takes the touches of one page for the active tool, or null if the tool draws nothing. */
    @Nullable
    public PageModeHandler createPageModeHandler() {
        // A new handler is made on each call, and every one is given this controller for its style
        // and its edits. The variant is passed to most handlers, but not to the ink, note, free
        // text, multi-selection, eraser or NONE handlers.
        switch (activeAnnotationTool) {
            case INK:
                return new InkAnnotationModeHandler(this);
            case NOTE:
                return new NoteCreationModeHandler(this);
            case INSTANT_COMMENT_MARKER:
                return new InstantCommentMarkerCreationModeHandler(this, activeAnnotationToolVariant);
            case HIGHLIGHT:
                return new HighlightAnnotationModeHandler(this, activeAnnotationToolVariant);
            case INSTANT_HIGHLIGHT_COMMENT:
                return new InstantHighlightCommentCreationModeHandler(this, activeAnnotationToolVariant);
            case UNDERLINE:
                return new UnderlineAnnotationModeHandler(this, activeAnnotationToolVariant);
            case STRIKEOUT:
                return new StrikeoutAnnotationModeHandler(this, activeAnnotationToolVariant);
            case SQUIGGLY:
                return new SquigglyAnnotationModeHandler(this, activeAnnotationToolVariant);
            case STAMP:
                return new StampAnnotationModeHandler(this, activeAnnotationToolVariant);
            case SIGNATURE:
                return new SignatureAnnotationModeHandler(this, activeAnnotationToolVariant);
            case SOUND:
                return new SoundAnnotationCreationModeHandler(this, activeAnnotationToolVariant);
            // Plain free text and callouts share one handler, which gets no variant and reads the
            // active tool from this controller when it needs it.
            case FREETEXT:
            case FREETEXT_CALLOUT:
                return new FreeTextAnnotationModeHandler(this);
            case LINE:
                return new LineAnnotationModeHandler(this, activeAnnotationToolVariant);
            case SQUARE:
                return new SquareAnnotationModeHandler(this, activeAnnotationToolVariant);
            case CIRCLE:
                return new CircleAnnotationModeHandler(this, activeAnnotationToolVariant);
            case POLYGON:
                return new PolygonAnnotationModeHandler(this, activeAnnotationToolVariant);
            case POLYLINE:
                return new PolylineAnnotationModeHandler(this, activeAnnotationToolVariant);
            case REDACTION:
                return new RedactionModeHandler(this, activeAnnotationToolVariant);
            case MEASUREMENT_DISTANCE:
            // Calibration reuses the distance handler, and the tool itself is passed in so the
            // handler can tell the two apart.
            case MEASUREMENT_SCALE_CALIBRATION:
                return new MeasurementDistanceAnnotationModeHandler(this, activeAnnotationToolVariant, activeAnnotationTool);
            case MEASUREMENT_PERIMETER:
                return new MeasurementPerimeterAnnotationModeHandler(this, activeAnnotationToolVariant);
            case MEASUREMENT_AREA_POLYGON:
                return new MeasurementAreaPolygonAnnotationModeHandler(this, activeAnnotationToolVariant);
            // Rectangle and ellipse areas share one handler class and differ only in the
            // SimpleShape type given to it.
            case MEASUREMENT_AREA_RECT:
                return new MeasurementAreaSimpleShapeAnnotationModeHandler(this, activeAnnotationToolVariant, SimpleShape.Type.SQUARE);
            case MEASUREMENT_AREA_ELLIPSE:
                return new MeasurementAreaSimpleShapeAnnotationModeHandler(this, activeAnnotationToolVariant, SimpleShape.Type.CIRCLE);
            // NONE still gets a handler, so a page shown without a tool has one, and only tools
            // outside this list get null.
            case NONE:
                return new NoneAnnotationSelectedModeHandler(this);
            case ANNOTATION_MULTI_SELECTION:
                return new AnnotationMultiSelectionModeHandler(this);
            case ERASER:
                // The eraser's paint and view of extracted annotations come from
                // EraserToolsProvider, which builds them from this controller.
                return new EraserAnnotationModeHandler(this, EraserToolsProvider.getEraserCirclePaint(this), EraserToolsProvider.getExtractedAnnotationsView(this));
            default:
                return null;
        }
    }

    @Override
    public int getColor() {
        // No style is cached here. Each getter reads the preferences for the tool and variant
        // active at that moment, so a tool change alone changes what the getters return.
        return getAnnotationPreferences().getColor(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public float getThickness() {
        return getAnnotationPreferences().getThickness(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @NonNull
    @Override
    public AnnotationPreferencesManager getAnnotationPreferences() {
        return fragment.getAnnotationPreferences();
    }

    /**
     * Tools whose configuration offers a property that the inspector shows: not notes, signatures,
     * stamps or the eraser; with annotations selected, those whose properties it edits.
     */
    @Override
    public boolean shouldDisplayPicker() {
        // The same choice as toggleAnnotationInspector makes: with an empty selection it uses the
        // creation factory for the tool, otherwise the editing factory for the selection. The
        // picker is thus offered only when toggling would have views to show.
        return selectedAnnotations.isEmpty()
                ? new AnnotationCreationInspectorFactory(this).hasInspectorViews(activeAnnotationTool, activeAnnotationToolVariant)
                : new AnnotationEditingInspectorFactory(this, onEditRecordedListener).hasInspectorViews(selectedAnnotations);
    }

    /**
     * The property inspector of the active tool, in the bottom sheet of the screen: its configuration's
     * pickers, one under the other; a pick styles the next annotations. With annotations selected, it
     * edits them.
     */
    @Override
    public void toggleAnnotationInspector() {
        // The host belongs to the activity, so requireActivity throws if the fragment is detached.
        BottomSheetHost host = BottomSheetHost.of(fragment.requireActivity());
        // A sheet that is showing is hidden and nothing else is done, so a second toggle closes
        // what the first one opened.
        if (host.isShowing()) {
            host.hide();
            return;
        }
        // Taken once, so the views and the title below both come from the same snapshot of the
        // selection.
        List<Annotation> selected = getCurrentlySelectedAnnotations();
        List<PropertyInspectorView> views = selected.isEmpty()
                ? new AnnotationCreationInspectorFactory(this).getInspectorViews(activeAnnotationTool, activeAnnotationToolVariant)
                : new AnnotationEditingInspectorFactory(this, onEditRecordedListener).getInspectorViews(selected);
        // With nothing to inspect, no empty sheet is shown and no closer is registered.
        if (views.isEmpty()) {
            return;
        }
        // A selection is titled by the type of its first entry. For example, an ink annotation
        // followed by a square gets the ink title.
        host.show(new BottomSheetInspectorView(getContext(), selected.isEmpty() ? PresentationUtils.getTitleForAnnotationTool(activeAnnotationTool)
                : PresentationUtils.INSTANCE.getTitleForAnnotationType(selected.get(0).getType()), views));
        // Registered after the sheet is shown; the closer removes itself when this mode exits.
        fragment.addOnAnnotatingModeChangeListener(inspectorCloser);
    }

    /** The inspector is this mode's: it closes when the mode ends. */
    private final OnAnnotatingModeChangeListener inspectorCloser = new OnAnnotatingModeChangeListener() {
        @Override
        public void onEnterAnnotatingMode(@NonNull AnnotatingController controller) {
        }

        @Override
        public void onChangeAnnotatingMode(@NonNull AnnotatingController controller) {
        }

        @Override
        public void onExitAnnotatingMode(@NonNull AnnotatingController controller) {
            // Exits of other controllers are ignored, because the listener lives on the fragment,
            // which all controllers share.
            if (controller != AnnotatingSpecialModeHandler.this) return;
            // The closer removes itself before hiding, so each sheet that was shown is closed by
            // at most one call.
            fragment.removeOnAnnotatingModeChangeListener(this);
            // getActivity is null once the fragment is detached; the sheet is then not hidden
            // here.
            if (fragment.getActivity() != null) BottomSheetHost.of(fragment.getActivity()).hide();
        }
    };

    /** Tells the settings listeners that the active tool's style changed. */
    private void onSettingsChanged() {
        for (OnAnnotatingModeSettingsChangeListener listener : new ArrayList<>(settingsListeners)) {
            listener.onAnnotatingModeSettingsChange(this);
        }
    }

    /** The annotations selected on the pages, as the page editors last reported them. */
    @NonNull
    @Override
    public List<Annotation> getCurrentlySelectedAnnotations() {
        // A copy, so the caller may keep or change it without touching the mirrored selection.
        return new ArrayList<>(selectedAnnotations);
    }

    /** A page editor's selection changed: this is the new one (empty when nothing is selected); no one else is told. */
    public void selectAnnotationForEditingQuietly(@NonNull List<Annotation> annotations) {
        // The list is cleared and then refilled, so it holds exactly the editor's list, and an
        // empty list means nothing is selected. shouldDisplayPicker and the enabled checks read it
        // next.
        selectedAnnotations.clear();
        selectedAnnotations.addAll(annotations);
    }

    @Nullable
    @Override
    public Annotation getCurrentSingleSelectedAnnotation() {
        // Null for no selection and for several. For example, with two annotations selected this
        // gives null.
        return selectedAnnotations.size() == 1 ? selectedAnnotations.get(0) : null;
    }

    /** The page editors of the shown pages that hold a selection. */
    @NonNull
    private List<PageEditor> selectingPageEditors() {
        List<PageEditor> editors = new ArrayList<>();
        // Without a document view the list stays empty, so clearSelectedAnnotations and
        // deleteCurrentlySelectedAnnotations then do nothing.
        if (fragment.getViewCoordinator().getDocumentView() != null) {
            // Only the page layouts that are children of the document view are asked, and each one
            // is checked for an editor and a selection.
            for (PageLayout pageLayout : fragment.getViewCoordinator().getDocumentView().getChildren()) {
                PageEditor editor = pageLayout.getPageEditor();
                if (editor != null && editor.hasSelection()) {
                    editors.add(editor);
                }
            }
        }
        return editors;
    }

    /** Clears the pages' selection, which leaves the annotation editing mode. */
    public void clearSelectedAnnotations() {
        // selectedAnnotations is not changed here; it changes only when
        // selectAnnotationForEditingQuietly is called.
        for (PageEditor editor : selectingPageEditors()) {
            editor.clearSelection();
        }
    }

    @Override
    public void deleteCurrentlySelectedAnnotations() {
        // Each editor deletes its own selection. This does not go through deleteAnnotations below.
        for (PageEditor editor : selectingPageEditors()) {
            editor.deleteSelectedAnnotations();
        }
    }

    @Override
    public boolean isDeleteEnabled() {
        // Checks the current selection, so an empty selection gives false.
        return isDeleteEnabled(selectedAnnotations);
    }

    @Override
    public boolean isCopyEnabled() {
        // The current selection is passed on to the list overload.
        return isCopyEnabled(selectedAnnotations);
    }

    @Override
    public boolean isCutEnabled() {
        // Gives false whenever copying or deleting is off for the current selection.
        return isCutEnabled(selectedAnnotations);
    }

    @Override
    public void addOnModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener) {
        // These listeners are held by the fragment, not by this handler.
        fragment.addOnAnnotationEditingModeChangeListener(listener);
    }

    @Override
    public void removeOnModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener) {
        fragment.removeOnAnnotationEditingModeChangeListener(listener);
    }

    /** Removes the annotations from their pages, as one edit that can be undone. */
    public void deleteAnnotations(@NonNull List<Annotation> annotations) {
        PdfDocument document = fragment.getDocument();
        // Nothing to remove, or no document: no annotation is touched and no edit is recorded, so
        // the undo history is not given an empty edit.
        if (document == null || annotations.isEmpty()) {
            return;
        }
        List<Edit> edits = new ArrayList<>();
        for (Annotation annotation : annotations) {
            // Each annotation is removed from the document before its edit is made, so the
            // recorded edits match what was removed.
            document.getAnnotationProvider().removeAnnotationFromPage(annotation);
            edits.add(new AnnotationAddRemoveEdit(annotation, false));
        }
        // A single removal is recorded on its own, and several are wrapped in one CompoundEdit, so
        // a single undo brings them all back. For example, three annotations give a CompoundEdit
        // of three edits.
        onEditRecordedListener.onEditRecorded(edits.size() == 1 ? edits.get(0) : new CompoundEdit(edits));
    }

    /** Locked annotations can't be deleted. */
    public boolean isDeleteEnabled(@NonNull List<Annotation> annotations) {
        // Stops at the first locked annotation. For example, [unlocked, locked] gives false on the
        // second one.
        for (Annotation annotation : annotations) {
            if (annotation.isLocked()) {
                return false;
            }
        }
        // An empty list gives false, so there is nothing to delete.
        return !annotations.isEmpty();
    }

    /** Copying needs the configuration's copy and paste and the copy and paste manager that the document view holds. */
    public boolean isCopyEnabled(@NonNull List<Annotation> annotations) {
        // The checks short-circuit, so getCopyPasteManager is only called once the document view
        // is known not to be null.
        return getConfiguration().isCopyPasteEnabled() && fragment.getViewCoordinator().getDocumentView() != null
                && fragment.getViewCoordinator().getDocumentView().getCopyPasteManager() != null;
    }

    /** Cutting also deletes: it needs copying and deleting both. */
    public boolean isCutEnabled(@NonNull List<Annotation> annotations) {
        // Because isDeleteEnabled gives false for an empty list, cutting an empty list is never
        // enabled.
        return isCopyEnabled(annotations) && isDeleteEnabled(annotations);
    }

    /** Shows the annotation's text (a note's, or the note of another annotation) to be read and changed. */
    @Override
    public void showAnnotationEditor(@NonNull Annotation annotation) {
        // Opens it in the default mode, with readOnly false.
        showAnnotationEditor(annotation, false);
    }

    /**
     * Shows the note editor of the annotation's text; the editor itself makes it read-only where
     * the annotation (or the licence) allows no editing, as the callers' read-only case asks.
     */
    public void showAnnotationEditor(@NonNull Annotation annotation, boolean readOnly) {
        // forAnnotation may give null, for example for an annotation it has no editor for; then
        // nothing is shown.
        AnnotationEditor editor = AnnotationEditor.forAnnotation(annotation, fragment, onEditRecordedListener);
        if (editor != null) {
            editor.show();
        }
    }

    /** Records into and plays sound annotations: one for this screen's fragment. */
    @NonNull
    public AudioModeManager getAudioModeManager() {
        // Made on first use with the fragment and the undo listener, so recordings are added to
        // the same history.
        if (audioModeManager == null) {
            audioModeManager = new AudioModeManager(fragment, onEditRecordedListener);
        }
        return audioModeManager;
    }

    /** The single selected sound annotation, if that is what is selected. */
    @Nullable
    private SoundAnnotation selectedSoundAnnotation() {
        Annotation annotation = getCurrentSingleSelectedAnnotation();
        // instanceof is false for null, so no selection or several both give null.
        return annotation instanceof SoundAnnotation ? (SoundAnnotation) annotation : null;
    }

    /** A selected sound annotation with a sound plays it. */
    @Override
    public boolean shouldDisplayPlayAudioButton() {
        SoundAnnotation annotation = selectedSoundAnnotation();
        // A sound annotation without audio data gets no play button.
        return annotation != null && annotation.hasAudioData();
    }

    /** A selected sound annotation is recorded into where the device records sound. */
    @Override
    public boolean shouldDisplayRecordAudioButton() {
        // getContext is only reached when a single sound annotation is selected, because &&
        // short-circuits.
        return selectedSoundAnnotation() != null && AudioRecorderKt.canRecordAudio(getContext());
    }

    @Override
    public void enterAudioPlaybackMode() {
        SoundAnnotation annotation = selectedSoundAnnotation();
        // The same conditions as the play button, so calling this without that button showing does
        // nothing.
        if (annotation != null && annotation.hasAudioData()) {
            getAudioModeManager().enterAudioPlaybackMode(annotation);
        }
    }

    @Override
    public void enterAudioRecordingMode() {
        SoundAnnotation annotation = selectedSoundAnnotation();
        // Unlike the record button, this does not check canRecordAudio; it only needs a selected
        // sound annotation.
        if (annotation != null) {
            getAudioModeManager().enterAudioRecordingMode(annotation);
        }
    }

    @Override
    public void addOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener) {
        // Mode listeners are held by the fragment, while the settings listeners below are kept in
        // this handler.
        fragment.addOnAnnotatingModeChangeListener(listener);
    }

    @Override
    public void removeOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener) {
        fragment.removeOnAnnotatingModeChangeListener(listener);
    }

    @Override
    public void addOnSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener) {
        // A listener that is already added is not added again, so it is told once for each change.
        if (!settingsListeners.contains(listener)) {
            settingsListeners.add(listener);
        }
    }

    @Override
    public void removeOnSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener) {
        settingsListeners.remove(listener);
    }

    @Override
    public void setColor(int color) {
        // Every setter writes under the active tool and variant first, then notifies, so listeners
        // that read the getters see the new value. With the tool at NONE, the value is stored
        // under NONE.
        getAnnotationPreferences().setColor(activeAnnotationTool, activeAnnotationToolVariant, color);
        onSettingsChanged();
    }

    @Override
    public void setThickness(float thickness) {
        getAnnotationPreferences().setThickness(activeAnnotationTool, activeAnnotationToolVariant, thickness);
        onSettingsChanged();
    }

    @Override
    public float getAlpha() {
        return getAnnotationPreferences().getAlpha(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setAlpha(float alpha) {
        getAnnotationPreferences().setAlpha(activeAnnotationTool, activeAnnotationToolVariant, alpha);
        onSettingsChanged();
    }

    /** Shapes are drawn unfilled unless a fill is picked. */
    @Override
    public int getFillColor() {
        return getAnnotationPreferences().getFillColor(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setFillColor(int fillColor) {
        getAnnotationPreferences().setFillColor(activeAnnotationTool, activeAnnotationToolVariant, fillColor);
        onSettingsChanged();
    }

    @Override
    public int getOutlineColor() {
        return getAnnotationPreferences().getOutlineColor(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setOutlineColor(int outlineColor) {
        getAnnotationPreferences().setOutlineColor(activeAnnotationTool, activeAnnotationToolVariant, outlineColor);
        onSettingsChanged();
    }

    @Override
    public float getTextSize() {
        return getAnnotationPreferences().getTextSize(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setTextSize(float textSize) {
        getAnnotationPreferences().setTextSize(activeAnnotationTool, activeAnnotationToolVariant, textSize);
        onSettingsChanged();
    }

    @Nullable
    @Override
    public Font getFont() {
        return getAnnotationPreferences().getFont(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setFont(@NonNull Font font) {
        getAnnotationPreferences().setFont(activeAnnotationTool, activeAnnotationToolVariant, font);
        onSettingsChanged();
    }

    @NonNull
    @Override
    public BorderStylePreset getBorderStylePreset() {
        return getAnnotationPreferences().getBorderStylePreset(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setBorderStylePreset(@NonNull BorderStylePreset borderStylePreset) {
        getAnnotationPreferences().setBorderStylePreset(activeAnnotationTool, activeAnnotationToolVariant, borderStylePreset);
        onSettingsChanged();
    }

    /** The line ends of lines and polylines, at their start and at their end. */
    @NonNull
    @Override
    public Pair<LineEndType, LineEndType> getLineEnds() {
        return getAnnotationPreferences().getLineEnds(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setLineEnds(@NonNull LineEndType lineEnd1, @NonNull LineEndType lineEnd2) {
        getAnnotationPreferences().setLineEnds(activeAnnotationTool, activeAnnotationToolVariant, lineEnd1, lineEnd2);
        onSettingsChanged();
    }

    @Nullable
    @Override
    public String getOverlayText() {
        return getAnnotationPreferences().getOverlayText(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setOverlayText(@NonNull String overlayText) {
        getAnnotationPreferences().setOverlayText(activeAnnotationTool, activeAnnotationToolVariant, overlayText);
        onSettingsChanged();
    }

    @Override
    public boolean getRepeatOverlayText() {
        return getAnnotationPreferences().getRepeatOverlayText(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @Override
    public void setRepeatOverlayText(boolean repeatOverlayText) {
        getAnnotationPreferences().setRepeatOverlayText(activeAnnotationTool, activeAnnotationToolVariant, repeatOverlayText);
        onSettingsChanged();
    }

    /** The scale and precision of new measurements: the one selected for the screen, else the default (1 in to 1 in). */
    @NonNull
    public MeasurementValueConfiguration getMeasurementValueConfiguration() {
        // The selection is held by TheSelectedMeasurementValueConfiguration, a single object, so
        // every handler that reads it shares it.
        MeasurementValueConfiguration selected = TheSelectedMeasurementValueConfiguration.INSTANCE.getSelected();
        return selected != null ? selected : MeasurementValueConfiguration.Companion.defaultConfiguration();
    }

    /** The scale and precision of new measurements: the one selected for the screen. */
    @Override
    public void setMeasurementValueConfiguration(@NonNull MeasurementValueConfiguration configuration) {
        // Stored before notifying, so listeners that call getMeasurementValueConfiguration get the
        // new one.
        TheSelectedMeasurementValueConfiguration.INSTANCE.setSelected(configuration);
        onSettingsChanged();
    }

    /** Runs a change of the document's annotations: the provider here works on the calling thread. */
    public void launchAnnotationProviderOperation(@NonNull Runnable operation) {
        // Runs synchronously, so the call returns only after the operation is done, and its
        // exceptions reach the caller.
        operation.run();
    }

    /** Gives a new annotation the style of the active tool; a stamp keeps the colour of the stamp picked. */
    public void applyAnnotationDefaults(@NonNull Annotation annotation) {
        // For example, a new ink annotation gets the tool's colour, alpha and thickness as its
        // line width, while a stamp gets only the alpha.
        if (!(annotation instanceof StampAnnotation)) annotation.setColor(getColor());
        annotation.setAlpha(getAlpha());
        if (annotation instanceof FreeTextAnnotation) {
            ((FreeTextAnnotation) annotation).setTextSize(getTextSize());
        }
        if (annotation instanceof InkAnnotation) {
            ((InkAnnotation) annotation).setLineWidth(getThickness());
        }
    }

    /*
     * The page handlers tell the mode when they enter, leave or are recycled with their page. The
     * document view's special mode views hold them, so the mode keeps no list of its own.
     */
    public void onEnterAnnotationCreationMode(@NonNull PageModeHandler pageModeHandler) {
    }

    public void onExitAnnotationCreationMode(@NonNull PageModeHandler pageModeHandler) {
    }

    public void onRecycleAnnotationCreationMode(@NonNull PageModeHandler pageModeHandler) {
    }
}
