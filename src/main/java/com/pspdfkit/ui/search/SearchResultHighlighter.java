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
 * The drawable provider that marks search results on the pages, in the theme's colours: the text of
 * each result is tinted, the selected one is also framed.
 */
public class SearchResultHighlighter extends PdfDrawableProvider {
    @NonNull private final SearchResultHighlighterThemeConfiguration theme;
    private final List<SearchResult> searchResults = new ArrayList<>();
    @Nullable private SearchResult selectedSearchResult;

    public SearchResultHighlighter(@NonNull Context context) {
        theme = new SearchResultHighlighterThemeConfiguration(context);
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
        for (SearchResult result : searchResults) {
            if (result.pageIndex == pageIndex) drawables.add(new Highlight(result.pageRects, result == selectedSearchResult));
        }
        return drawables;
    }

    /** One result's rectangles, drawn where the page shows them. */
    private final class Highlight extends PdfDrawable {
        private final List<RectF> pdfRects;
        private final List<RectF> viewRects = new ArrayList<>();
        private final boolean selected;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

        Highlight(@NonNull List<RectF> pdfRects, boolean selected) {
            this.pdfRects = pdfRects;
            this.selected = selected;
            // Multiplied over the page, the text stays readable under the colour.
            fill.setColor(theme.searchResultBackgroundColor);
            fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            border.setStyle(Paint.Style.STROKE);
            border.setColor(theme.searchResultBorderColor);
            border.setStrokeWidth(theme.searchResultBorderWidth);
        }

        @Override
        public void updatePDFToViewTransformation(@NonNull Matrix matrix) {
            viewRects.clear();
            for (RectF pdfRect : pdfRects) {
                RectF rect = new RectF();
                matrix.mapRect(rect, pdfRect);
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
                if (selected) canvas.drawRoundRect(rect, radius, radius, border);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
