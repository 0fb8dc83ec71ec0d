package com.pspdfkit.internal.views.page;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.page.handler.PageModeHandler;

/**
 * The layer over a page that a special mode works on: it hands the page's touches to the mode's
 * page handler and lets it draw what is being made. Without a handler it takes no touches, so the
 * document view scrolls and zooms.
 */
public class SpecialModeView extends View {
    @NonNull private final PageLayout parentView;
    @Nullable private PageModeHandler pageModeHandler;
    /** Handlers that left the mode but still draw until their page is handed back (the eraser's). */
    @NonNull private final java.util.List<PageModeHandler> retainedPageModeHandlers = new java.util.ArrayList<>();

    public SpecialModeView(@NonNull PageLayout parentView) {
        super(parentView.getContext());
        this.parentView = parentView;
    }

    /** The page layout that this view lies on. */
    @NonNull
    public PageLayout getParentView() {
        return parentView;
    }

    @Nullable
    public PageModeHandler getPageModeHandler() {
        return pageModeHandler;
    }

    /** The mode's handler of this page, or null outside a mode. */
    @Nullable
    public PageModeHandler getCurrentMode() {
        return pageModeHandler;
    }

    public void setRetainedPageModeHandler(@NonNull PageModeHandler handler) {
        if (!retainedPageModeHandlers.contains(handler)) {
            retainedPageModeHandlers.add(handler);
        }
    }

    public void clearRetainedPageModeHandler(@NonNull PageModeHandler handler) {
        retainedPageModeHandlers.remove(handler);
        invalidate();
    }

    /** Draws the handlers again. */
    public void updateView() {
        invalidate();
    }

    /** Leaves the current handler's mode and enters the given one's (null leaves the mode). */
    public void setPageModeHandler(@Nullable PageModeHandler handler) {
        if (pageModeHandler != null) {
            pageModeHandler.onExitMode();
        }
        pageModeHandler = handler;
        if (handler != null) {
            handler.onEnterMode(this);
            handler.onPageViewUpdated(parentView.getPdfToViewTransformation(null));
        }
        invalidate();
    }

    /** The page is recycled: its handler goes with it. */
    void recycle() {
        if (pageModeHandler != null) {
            pageModeHandler.onRecycleMode();
            pageModeHandler = null;
        }
        retainedPageModeHandlers.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageModeHandler != null) {
            Matrix pdfToView = parentView.getPdfToViewTransformation(null);
            pageModeHandler.onPageViewUpdated(pdfToView);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageModeHandler == null || !pageModeHandler.onTouchEvent(event)) {
            return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        for (PageModeHandler retained : retainedPageModeHandlers) {
            if (retained != pageModeHandler) {
                retained.onDraw(canvas);
            }
        }
        if (pageModeHandler != null) {
            pageModeHandler.onDraw(canvas);
        }
    }
}
