package com.pspdfkit.internal.specialMode.handler;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.undo.annotations.AnnotationAddRemoveEdit;
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder;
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
import com.pspdfkit.internal.views.page.handler.NoteCreationModeHandler;
import com.pspdfkit.internal.views.page.handler.PageModeHandler;
import com.pspdfkit.internal.views.page.handler.PolygonAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.PolylineAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.SquareAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.SquigglyAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.SignatureAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.StampAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.StrikeoutAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.UnderlineAnnotationModeHandler;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotating mode of a document screen: the active creation tool and its style. It makes the
 * page mode handler of the tool for each page that the document view shows; those handlers add
 * what is drawn to the document through the fragment.
 */
public class AnnotatingSpecialModeHandler implements AnnotatingController {
    /** Ink pens draw in this width, in PDF points, and highlighter pens at this alpha. */
    private static final float INK_THICKNESS = 5f;
    private static final float HIGHLIGHTER_ALPHA = 0.5f;

    @NonNull private final PdfFragment fragment;
    /** Where the edits made in this mode are recorded: the fragment's undo history. */
    @NonNull private final OnEditRecordedListener onEditRecordedListener;
    @NonNull private AnnotationTool activeAnnotationTool = AnnotationTool.NONE;
    @NonNull private AnnotationToolVariant activeAnnotationToolVariant = AnnotationToolVariant.defaultVariant();
    /** The colours picked for tools in this mode, by tool and variant. */
    @NonNull private final Map<String, Integer> pickedColors = new HashMap<>();
    @NonNull private final List<OnAnnotatingModeSettingsChangeListener> settingsListeners = new ArrayList<>();
    @NonNull private final List<Annotation> selectedAnnotations = new ArrayList<>();
    @Nullable private AlertDialog picker;
    /** The style that each tool gives new annotations, as this mode applies it. */
    @NonNull private final AnnotationPreferencesManager annotationPreferences = new AnnotationPreferencesManager() {
        @Nullable
        @Override
        public String getAnnotationCreator() {
            return PSPDFKitPreferences.get(getContext()).getAnnotationCreator(null);
        }

        @Override
        public int getColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
            Integer picked = pickedColors.get(tool.name() + variant.getName());
            return picked != null ? picked : defaultColor(tool);
        }

        @Override
        public float getThickness(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
            return INK_THICKNESS;
        }
    };

    public AnnotatingSpecialModeHandler(@NonNull PdfFragment fragment, @NonNull OnEditRecordedListener onEditRecordedListener) {
        this.fragment = fragment;
        this.onEditRecordedListener = onEditRecordedListener;
    }

    @NonNull
    public OnEditRecordedListener getOnEditRecordedListener() {
        return onEditRecordedListener;
    }

    @NonNull
    @Override
    public PdfFragment getFragment() {
        return fragment;
    }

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
        activeAnnotationTool = tool;
        activeAnnotationToolVariant = variant;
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
        switch (activeAnnotationTool) {
            case INK:
                return new InkAnnotationModeHandler(this);
            case NOTE:
                return new NoteCreationModeHandler(this);
            case HIGHLIGHT:
                return new HighlightAnnotationModeHandler(this, activeAnnotationToolVariant);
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
            case NONE:
                return new NoneAnnotationSelectedModeHandler(this);
            case ANNOTATION_MULTI_SELECTION:
                return new AnnotationMultiSelectionModeHandler(this);
            case ERASER:
                return new EraserAnnotationModeHandler(this, EraserToolsProvider.getEraserCirclePaint(this), EraserToolsProvider.getExtractedAnnotationsView(this));
            default:
                return null;
        }
    }

    @Override
    public int getColor() {
        return annotationPreferences.getColor(activeAnnotationTool, activeAnnotationToolVariant);
    }

    private static int defaultColor(@NonNull AnnotationTool tool) {
        switch (tool) {
            case NOTE:
            case HIGHLIGHT:
                return Color.YELLOW;
            case STRIKEOUT:
            case SQUIGGLY:
                return Color.RED;
            default:
                return Color.BLUE;
        }
    }

    @Override
    public float getThickness() {
        return annotationPreferences.getThickness(activeAnnotationTool, activeAnnotationToolVariant);
    }

    @NonNull
    @Override
    public AnnotationPreferencesManager getAnnotationPreferences() {
        return annotationPreferences;
    }

    /** Tools whose annotations take a colour: not the eraser, selection, stamps, signatures or sounds. */
    @Override
    public boolean shouldDisplayPicker() {
        switch (activeAnnotationTool) {
            case NONE:
            case ERASER:
            case ANNOTATION_MULTI_SELECTION:
            case STAMP:
            case SIGNATURE:
            case SOUND:
                return false;
            default:
                return true;
        }
    }

    /** The colour picker of the active tool: the picker's default colours; a pick styles the next annotations. */
    @Override
    public void toggleAnnotationInspector() {
        if (picker != null && picker.isShowing()) {
            picker.dismiss();
            return;
        }
        List<Integer> colors = PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS;
        CharSequence[] swatches = new CharSequence[colors.size()];
        for (int i = 0; i < swatches.length; i++) {
            SpannableString swatch = new SpannableString("\u25CF  " + String.format("#%06X", colors.get(i) & 0xFFFFFF));
            swatch.setSpan(new ForegroundColorSpan(colors.get(i)), 0, 1, 0);
            swatches[i] = swatch;
        }
        picker = new AlertDialog.Builder(getContext())
                .setTitle(com.pspdfkit.R.string.pspdf__edit_menu_color)
                .setItems(swatches, (dialog, which) -> {
                    pickedColors.put(activeAnnotationTool.name() + activeAnnotationToolVariant.getName(), colors.get(which));
                    for (OnAnnotatingModeSettingsChangeListener listener : new ArrayList<>(settingsListeners)) {
                        listener.onAnnotatingModeSettingsChange(this);
                    }
                })
                .show();
    }

    /** The annotations selected on the pages, as the page editors last reported them. */
    @NonNull
    @Override
    public List<Annotation> getCurrentlySelectedAnnotations() {
        return new ArrayList<>(selectedAnnotations);
    }

    /** A page editor's selection changed: this is the new one (empty when nothing is selected); no one else is told. */
    public void selectAnnotationForEditingQuietly(@NonNull List<Annotation> annotations) {
        selectedAnnotations.clear();
        selectedAnnotations.addAll(annotations);
    }

    /** Removes the annotations from their pages, as one edit that can be undone. */
    public void deleteAnnotations(@NonNull List<Annotation> annotations) {
        PdfDocument document = fragment.getDocument();
        if (document == null || annotations.isEmpty()) {
            return;
        }
        List<Edit> edits = new ArrayList<>();
        for (Annotation annotation : annotations) {
            document.getAnnotationProvider().removeAnnotationFromPage(annotation);
            edits.add(new AnnotationAddRemoveEdit(annotation, false));
        }
        onEditRecordedListener.onEditRecorded(edits.size() == 1 ? edits.get(0) : new CompoundEdit(edits));
    }

    /** Locked annotations can't be deleted. */
    public boolean isDeleteEnabled(@NonNull List<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            if (annotation.isLocked()) {
                return false;
            }
        }
        return !annotations.isEmpty();
    }

    /** Copying needs the configuration's copy and paste and a clipboard for annotations, which the screen doesn't hold yet. */
    public boolean isCopyEnabled(@NonNull List<Annotation> annotations) {
        return getConfiguration().isCopyPasteEnabled() && fragment.getView() instanceof DocumentView
                && ((DocumentView) fragment.getView()).getCopyPasteManager() != null;
    }

    /** Cutting also deletes: it needs copying and deleting both. */
    public boolean isCutEnabled(@NonNull List<Annotation> annotations) {
        return isCopyEnabled(annotations) && isDeleteEnabled(annotations);
    }

    /** Shows the annotation's text (a note's, or the note of another annotation) to be read and changed. */
    public void showAnnotationEditor(@NonNull Annotation annotation) {
        showAnnotationEditor(annotation, false);
    }

    /** Shows the annotation's text; a read-only editor only shows it. */
    public void showAnnotationEditor(@NonNull Annotation annotation, boolean readOnly) {
        EditText text = new EditText(getContext());
        text.setText(annotation.getContents());
        text.setEnabled(!readOnly);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(com.pspdfkit.R.string.pspdf__edit_menu_note)
                .setView(text);
        if (readOnly) {
            builder.setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    AnnotationPropertyEditRecorder recorder = AnnotationPropertyEditRecorder.forAnnotations(
                            Collections.singletonList(annotation), onEditRecordedListener);
                    recorder.startRecording();
                    annotation.setContents(text.getText().toString());
                    recorder.stopRecording();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The audio modes (playing and recording sound annotations) are not in the build: no button offers them. */
    public boolean shouldDisplayPlayAudioButton() {
        return false;
    }

    public boolean shouldDisplayRecordAudioButton() {
        return false;
    }

    public void enterAudioPlaybackMode() {
    }

    public void enterAudioRecordingMode() {
    }

    @Override
    public void addOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener) {
        fragment.addOnAnnotatingModeChangeListener(listener);
    }

    @Override
    public void removeOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener) {
        fragment.removeOnAnnotatingModeChangeListener(listener);
    }

    @Override
    public void addOnSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener) {
        if (!settingsListeners.contains(listener)) {
            settingsListeners.add(listener);
        }
    }

    @Override
    public void removeOnSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener) {
        settingsListeners.remove(listener);
    }

    /** Shapes are drawn unfilled. */
    public int getFillColor() {
        return Color.TRANSPARENT;
    }

    @NonNull
    public BorderStylePreset getBorderStylePreset() {
        return BorderStylePreset.SOLID;
    }

    /** The line ends of lines and polylines, at their start and at their end: the arrow ends in an open arrow. */
    @NonNull
    public Pair<LineEndType, LineEndType> getLineEnds() {
        boolean arrow = activeAnnotationToolVariant.equals(AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.ARROW));
        return new Pair<>(LineEndType.NONE, arrow ? LineEndType.OPEN_ARROW : LineEndType.NONE);
    }

    public float getAlpha() {
        return activeAnnotationToolVariant.equals(AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER)) ? HIGHLIGHTER_ALPHA : 1f;
    }

    /** Gives a new annotation the style of the active tool. */
    public void applyAnnotationDefaults(@NonNull Annotation annotation) {
        annotation.setColor(getColor());
        annotation.setAlpha(getAlpha());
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
