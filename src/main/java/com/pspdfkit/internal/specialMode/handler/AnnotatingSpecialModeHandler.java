package com.pspdfkit.internal.specialMode.handler;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.views.page.handler.CircleAnnotationModeHandler;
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
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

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
            default:
                return null;
        }
    }

    public int getColor() {
        switch (activeAnnotationTool) {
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

    public float getThickness() {
        return INK_THICKNESS;
    }

    /** Shapes are drawn unfilled. */
    public int getFillColor() {
        return Color.TRANSPARENT;
    }

    @NonNull
    public BorderStylePreset getBorderStylePreset() {
        return BorderStylePreset.SOLID;
    }

    /** The line ends of lines and polylines, at their start and at their end. */
    @NonNull
    public Pair<LineEndType, LineEndType> getLineEnds() {
        return new Pair<>(LineEndType.NONE, LineEndType.NONE);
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
