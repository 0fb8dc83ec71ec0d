/*
 * Draws a red outline around each text rect of a page, on top of a PageView. loadTextBlocks
 * fetches the page's text rects from the bound document and wraps each one in a TextBlock. It then
 * stores the list through onTextBlocksLoaded, which maps every block into view coordinates and
 * asks the page view to redraw. updateView recomputes each block's draw rect from the page view's
 * PDF-to-view matrix, which all blocks share through the pageToViewMatrix field, and draw paints
 * them. loadTextBlocks needs the subview to be bound to a page, and recycle drops the pending
 * request and the blocks.
 */
package com.pspdfkit.internal.views.page.subview;

import operators.PageTextRectsSingle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.page.PageView;
import com.pspdfkit.utils.PdfLog;

import disposables.DisposableHandle;

import io.reactivex.rxjava3.core.s_2;

import java.util.ArrayList;
import java.util.List;

import schedulers.UiSchedulers;

public final class TextBlocksSubview extends PageView.Subview {

    private static final String LOG_TAG = "PSPDF.TextBlocksSubview";
    /**
     * Shared by every TextBlock of every instance and set up once in the static block as an
     * unfilled red stroke, so blocks render as outlines rather than filled boxes.
     */
    private static final Paint debugPaint;

    /**
     * Replaced, not mutated, by updateView with the page view's current transformation;
     * TextBlock.updateView reads it through the enclosing instance.
     */
    private Matrix pageToViewMatrix = new Matrix();
    /**
     * Empty until a load succeeds, and that emptiness makes updateView and draw return early;
     * replaced wholesale by onTextBlocksLoaded and cleared on reload, on failure and on recycle.
     */
    private List<TextBlock> pageTextBlocks = new ArrayList<>();
    /**
     * Handle of the pending text rect request, disposed before each new request and on recycle.
     */
    private DisposableHandle textBlocksDisposable;

    static {
        debugPaint = new Paint();
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setColor(Color.RED);
    }

    public TextBlocksSubview(@NonNull final PageView pageView) {
        super(pageView);
    }

    /**
     * Non-static so it can read the outer pageToViewMatrix; it keeps the rect in PDF page
     * coordinates and a separate rect in view coordinates.
     */
    public class TextBlock {

        private final RectF pageTextBlock;

        /**
         * Stays at all zeros until updateView maps it, so drawing a block before any mapping draws
         * an empty rect.
         */
        private final RectF pageTextBlockDrawRect;

        public TextBlock(final RectF pageTextBlock) {
            this.pageTextBlock = pageTextBlock;
            this.pageTextBlockDrawRect = new RectF();
        }

        private void draw(@NonNull final Canvas canvas) {
            canvas.drawRect(pageTextBlockDrawRect, debugPaint);
        }

        private void updateView() {
            // Writes into the existing draw rect instead of allocating a new one, using the outer
            // matrix, so the outer updateView must assign that matrix first.
            TransformationUtils.convertPdfRectToViewRect(this.pageTextBlock, this.pageTextBlockDrawRect, pageToViewMatrix);
        }
    }

    /**
     * Lazily requests the page text rects of the given page.
     */
    @NonNull
    private static s_2<RectF> getPageTextBlocks(@NonNull final InternalPdfDocument document, final int pageIndex) {
        return new PageTextRectsSingle(() -> loadPageTextRects(document, pageIndex), 0);
    }

    /**
     * Requests page text rects from internal document
     */
    @NonNull
    private static s_2 loadPageTextRects(@NonNull final InternalPdfDocument document, final int pageIndex) {
        return s_2.l(document.getPageTextRects(pageIndex));
    }

    @Override
    public void recycle() {
        super.recycle();
        // Any in-flight load is disposed before the blocks are cleared.
        textBlocksDisposable = RxJavaUtils.safelyDispose(textBlocksDisposable);
        pageTextBlocks.clear();
    }

    public void loadTextBlocks() {
        // state is absent before binding and after recycle, so failing fast here avoids reading
        // the document or page index from it.
        if (state == null) {
            throw new IllegalStateException("Trying to load text blocks in TextBlocksSubview while the State is not initialized, meaning that " +
                    "the view was never bound to the page, or already recycled.");
        }
        // Clearing first keeps draw and updateView from using the previous page's blocks while the
        // new request runs.
        pageTextBlocks.clear();
        RxJavaUtils.safelyDispose(textBlocksDisposable);
        // Document and page index come from the bound state; the chain is handed createTextBlocks,
        // the document's metadata scheduler, the main-thread scheduler and the success and failure
        // callbacks.
        textBlocksDisposable = getPageTextBlocks(state.getDocument(), state.getPageIndex())
                .A()
                .l(this::createTextBlocks)
                .r(state.getDocument().getMetadataScheduler(3))
                .m(UiSchedulers.mainThread())
                .n(this::onTextBlocksLoaded, this::onTextBlocksLoadFailed);
    }

    @NonNull
    private List createTextBlocks(final List<RectF> textRects) throws Throwable {
        List newTextBlocks = new ArrayList();
        for (RectF currentRect : textRects) {
            newTextBlocks.add(new TextBlock(currentRect));
        }
        return newTextBlocks;
    }

    private void onTextBlocksLoaded(final List textBlocks) throws Throwable {
        // The list must be stored before updateView is called, because updateView returns early on
        // an empty list and the new blocks would otherwise stay unmapped.
        this.pageTextBlocks = textBlocks;
        updateView();
        // Requests a redraw so that draw paints the newly mapped outlines.
        pageView.postInvalidateOnAnimation();
    }

    private void onTextBlocksLoadFailed(final Throwable throwable) throws Throwable {
        PdfLog.e(LOG_TAG, throwable, "Could not load text information of a page.");
        // Clearing makes draw keep returning false after a failed load.
        this.pageTextBlocks.clear();
    }

    @Override
    public void updateView() {
        // With no blocks there is nothing to map, so the matrix is not even fetched.
        if (pageTextBlocks.isEmpty()) {
            return;
        }
        // Fetched before the loop because each TextBlock.updateView reads this field.
        pageToViewMatrix = pageView.getPdfToPageViewTransformation();
        for (TextBlock currentTextBlock : pageTextBlocks) {
            currentTextBlock.updateView();
        }
    }

    @Override
    public boolean draw(@NonNull final Canvas canvas) {
        // Returns false when there are no blocks and true once every block has been outlined.
        if (pageTextBlocks.isEmpty()) {
            return false;
        }
        for (TextBlock currentTextBlock : pageTextBlocks) {
            currentTextBlock.draw(canvas);
        }
        return true;
    }

}
