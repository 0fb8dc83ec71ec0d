package com.pspdfkit.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.internal.configuration.theming.SearchResultHighlighterThemeConfiguration;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawable provider that marks search results on the pages, in the theme's search result colours
 * (background, border, padding and rounded corners): the rectangles marked on a page are framed, the
 * text of each search result is tinted and the selected one also framed.
 */
public class SearchResultHighlighter extends PdfDrawableProvider {
    @NonNull private final SearchResultHighlighterThemeConfiguration theme;
    /** The marked rectangles of each page, in its PDF coordinates. */
    @NonNull private final SparseArray<List<RectF>> highlights = new SparseArray<>();
    private final List<SearchResult> searchResults = new ArrayList<>();
    @Nullable private SearchResult selectedSearchResult;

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

    public void addSearchResults(@NonNull List<SearchResult> results) {
        searchResults.addAll(results);
        notifyDrawablesChanged();
    }

    public void setSelectedSearchResult(@Nullable SearchResult result) {
        selectedSearchResult = result;
        notifyDrawablesChanged();
    }

    public void clearSearchResults() {
        searchResults.clear();
        selectedSearchResult = null;
        notifyDrawablesChanged();
    }

    @Nullable
    @Override
    public List<? extends PdfDrawable> getDrawablesForPage(@NonNull Context context, @NonNull PdfDocument document, int pageIndex) {
        List<PdfDrawable> drawables = new ArrayList<>();
        List<RectF> rects = highlights.get(pageIndex);
        if (rects != null) drawables.add(new HighlightDrawable(rects, true));
        for (SearchResult result : searchResults) {
            if (result.pageIndex == pageIndex) drawables.add(new HighlightDrawable(result.pageRects, result == selectedSearchResult));
        }
        return drawables;
    }

    /** Marked rectangles, drawn in the view's coordinates so that border, padding and corners keep their sizes at any zoom. */
    private final class HighlightDrawable extends PdfDrawable {
        @NonNull private final List<RectF> pdfRects;
        @NonNull private final List<RectF> viewRects = new ArrayList<>();
        private final boolean framed;
        @NonNull private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        @NonNull private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighlightDrawable(@NonNull List<RectF> pdfRects, boolean framed) {
            this.pdfRects = pdfRects;
            this.framed = framed;
            // Multiplied over the page, the text stays readable under the colour.
            fill.setColor(theme.searchResultBackgroundColor);
            fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            border.setColor(theme.searchResultBorderColor);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(theme.searchResultBorderWidth);
        }

        @Override
        public void updatePdfToViewTransformation(@NonNull Matrix matrix) {
            viewRects.clear();
            for (RectF pdfRect : pdfRects) {
                RectF rect = new RectF();
                matrix.mapRect(rect, pdfRect);
                rect.sort();
                rect.inset(-theme.searchResultPadding, -theme.searchResultPadding);
                viewRects.add(rect);
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            for (RectF rect : viewRects) {
                float radius = Math.max(theme.searchResultMinCornerRadius,
                        Math.min(theme.searchResultMaxCornerRadius, rect.height() * theme.searchResultCornerRadiusToHeightRatio));
                canvas.drawRoundRect(rect, radius, radius, fill);
                if (framed && theme.searchResultBorderWidth > 0) canvas.drawRoundRect(rect, radius, radius, border);
            }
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
