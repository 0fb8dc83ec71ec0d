package com.pspdfkit.internal.views.page.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.FreeTextAnnotationExtensionsKt;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.internal.views.page.State;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.utils.ScaleMode;

import java.util.Arrays;

/**
 * Free text tool handler: a tap on the page opens a text field there, in the tool's colour and the
 * free text's text size. When the editing ends (the next tap, or the tool is left), what was typed
 * becomes a free text annotation of the page, its box fitted to the text and its top left corner
 * where the page was tapped; an empty field adds nothing. With the callout tool, the text stands
 * above and to the right of the tapped point, and a line leads from its box to that point.
 */
public class FreeTextAnnotationModeHandler implements PageModeHandler {
    @NonNull private final AnnotatingSpecialModeHandler handler;
    @Nullable private SpecialModeView specialModeView;
    /** The open text field, on the page layout; null while none is open. */
    @Nullable private EditText editText;
    /** How far a callout's text stands from the point it leads to, in PDF points on each axis. */
    private static final float CALLOUT_OFFSET = 40f;
    /** Where the open field's text starts, in PDF coordinates. */
    @NonNull private final PointF textPosition = new PointF();
    /** The point that the open field's callout leads to, in PDF coordinates; null for plain text. */
    @Nullable private PointF calloutPoint;

    public FreeTextAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler handler) {
        this.handler = handler;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.FREETEXT_ANNOTATIONS;
    }

    @Override
    public boolean onChangeMode() {
        return false;
    }

    @Override
    public void onEnterMode(@Nullable SpecialModeView specialModeView) {
        this.specialModeView = specialModeView;
        handler.onEnterAnnotationCreationMode(this);
    }

    @Override
    public boolean onExitMode() {
        finishEditing();
        handler.onExitAnnotationCreationMode(this);
        return false;
    }

    @Override
    public boolean onRecycleMode() {
        finishEditing();
        handler.onRecycleAnnotationCreationMode(this);
        return false;
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix zoomToPipScale) {
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        PageLayout pageLayout = specialModeView == null ? null : specialModeView.getParentView();
        if (pageLayout == null || pageLayout.getState() == null) {
            return false;
        }
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            if (editText != null) {
                finishEditing();
            } else {
                startEditing(pageLayout, motionEvent.getX(), motionEvent.getY());
            }
        }
        return true;
    }

    /** Opens a text field on the page at the given point of the page layout. */
    private void startEditing(@NonNull PageLayout pageLayout, float x, float y) {
        Matrix pdfToView = pageLayout.getPdfToViewTransformation(null);
        PointF tapped = new PointF(x, y);
        TransformationUtils.convertViewPointToPdfPoint(tapped, pdfToView);
        boolean callout = handler.getActiveAnnotationTool() == AnnotationTool.FREETEXT_CALLOUT;
        calloutPoint = callout ? tapped : null;
        float offset = callout ? CALLOUT_OFFSET : 0f;
        textPosition.set(tapped.x + offset, tapped.y + offset);
        PointF fieldPosition = new PointF(textPosition.x, textPosition.y);
        TransformationUtils.convertPdfPointToViewPoint(fieldPosition, pdfToView);
        Context context = pageLayout.getContext();
        EditText field = new EditText(context);
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, TransformationUtils.convertPdfSizeToViewSize(handler.getTextSize(), pdfToView));
        field.setTextColor(handler.getColor());
        field.setBackgroundColor(Color.TRANSPARENT);
        field.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Math.round(fieldPosition.x);
        layoutParams.topMargin = Math.round(fieldPosition.y);
        pageLayout.addView(field, layoutParams);
        field.requestFocus();
        context.getSystemService(InputMethodManager.class).showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        editText = field;
    }

    /** Closes the open text field; its text, if any, is added to the page as a free text annotation. */
    private void finishEditing() {
        EditText field = editText;
        editText = null;
        if (field == null) {
            return;
        }
        String text = field.getText().toString();
        field.getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(field.getWindowToken(), 0);
        ViewGroup parent = (ViewGroup) field.getParent();
        if (parent != null) {
            parent.removeView(field);
        }
        PageLayout pageLayout = specialModeView == null ? null : specialModeView.getParentView();
        State state = pageLayout == null ? null : pageLayout.getState();
        if (text.trim().isEmpty() || state == null) {
            return;
        }
        FreeTextAnnotation annotation = new FreeTextAnnotation(state.getPageIndex(), new RectF(textPosition.x, textPosition.y, textPosition.x, textPosition.y), text);
        annotation.setTextColor(handler.getColor());
        annotation.setAlpha(handler.getAlpha());
        annotation.setTextSize(handler.getTextSize());
        if (handler.getFont() != null) {
            annotation.setFontName(handler.getFont().getName());
        }
        PointF callout = calloutPoint;
        if (callout != null) {
            // The line runs from the point over a knee to the side of the box that faces the point.
            annotation.setIntent(FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT);
            annotation.setCallOutPoints(Arrays.asList(new PointF(callout.x, callout.y), new PointF(callout.x, callout.y), new PointF(callout.x, callout.y)));
        }
        FreeTextAnnotationExtensionsKt.resizeAnnotationToFitText(annotation, state.getDocument().getPageSize(state.getPageIndex()), ScaleMode.SCALE, ScaleMode.SCALE, null, null);
        if (callout != null) {
            FreeTextAnnotationExtensionsKt.positionCallOutPoints(annotation);
        }
        handler.getFragment().addAnnotationToPage(annotation);
    }
}
