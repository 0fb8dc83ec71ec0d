package com.pspdfkit.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.configuration.theming.SearchResultHighlighterThemeConfiguration;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawable provider that marks search results on the pages: each marked rectangle is drawn in
 * the theme's search result colours (background, border, padding and rounded corners).
 */
public class SearchResultHighlighter extends PdfDrawableProvider {
    @NonNull private final SearchResultHighlighterThemeConfiguration theme;
    /** The marked rectangles of each page, in its PDF coordinates. */
    @NonNull private final SparseArray<List<RectF>> highlights = new SparseArray<>();

    public SearchResultHighlighter(@NonNull Context context) {
        theme = new SearchResultHighlighterThemeConfiguration(context);
    }

    /** Marks the rectangles (PDF coordinates) on the page, in place of those marked there before; none clears the page. */
    public void setHighlights(int pageIndex, @NonNull List<? extends RectF> rects) {
        List<RectF> copies = new ArrayList<>();
        for (RectF rect : rects) copies.add(new RectF(rect));
        highlights.put(pageIndex, copies);
        notifyDrawablesChanged(pageIndex);
    }

    @Nullable
    @Override
    public List<? extends PdfDrawable> getDrawablesForPage(@NonNull Context context, @NonNull PdfDocument document, int pageIndex) {
        List<RectF> rects = highlights.get(pageIndex);
        if (rects == null) return null;
        List<PdfDrawable> drawables = new ArrayList<>();
        for (RectF rect : rects) drawables.add(new HighlightDrawable(rect));
        return drawables;
    }

    /** One marked rectangle, drawn in the view's coordinates so that border, padding and corners keep their sizes at any zoom. */
    private final class HighlightDrawable extends PdfDrawable {
        @NonNull private final RectF pdfRect;
        @NonNull private final RectF viewRect = new RectF();
        @NonNull private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        @NonNull private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighlightDrawable(@NonNull RectF pdfRect) {
            this.pdfRect = pdfRect;
            fill.setColor(theme.searchResultBackgroundColor);
            border.setColor(theme.searchResultBorderColor);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(theme.searchResultBorderWidth);
        }

        @Override
        public void updatePdfToViewTransformation(@NonNull Matrix matrix) {
            matrix.mapRect(viewRect, pdfRect);
            viewRect.sort();
            viewRect.inset(-theme.searchResultPadding, -theme.searchResultPadding);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            float radius = Math.max(theme.searchResultMinCornerRadius,
                    Math.min(theme.searchResultMaxCornerRadius, viewRect.height() * theme.searchResultCornerRadiusToHeightRatio));
            canvas.drawRoundRect(viewRect, radius, radius, fill);
            if (theme.searchResultBorderWidth > 0) canvas.drawRoundRect(viewRect, radius, radius, border);
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            border.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
            border.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
