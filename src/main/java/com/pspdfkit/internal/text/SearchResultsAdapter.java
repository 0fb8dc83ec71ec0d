package com.pspdfkit.internal.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.internal.utilities.LocalizationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An adapter taking care of binding the {@link SearchResult} entries to the widgets.
 */
public class SearchResultsAdapter extends BaseAdapter {

    /** The list of search result entries. */
    public final List<SearchResult> results = new ArrayList<>();

    /** Inflater used to create the search result views. */
    private final LayoutInflater inflater;

    /** The resource ID for the search result's root view. */
    private final int searchResultViewId;

    /** The span used for highlighting. */
    public final BackgroundColorSpan highlightSpan;

    /** The span used for highlighting the text color. */
    public final ForegroundColorSpan highlightTextColorSpan;

    /** Theme for the list items. */
    @NonNull private final ListItemTheme itemTheme;

    /** If the page labels should be shown. */
    private final boolean showPageLabels;

    /** A view associated with this adapter. */
    private final View context;

    /**
     * Creates a search result item adapter, displaying the snippets and page labels.
     *
     * @param context The view which will host the widgets.
     * @param themeResource Pass a custom theme to configure the highlight, and item colors.
     * @param searchResultViewId The layout ID for the search item. The items may contain TextViews with the IDs pspdf__search_item_page for the page, and pspdf__search_item_snippet for the snippet.
     */
    public SearchResultsAdapter(@NonNull View context, @NonNull ListItemTheme themeResource, int searchResultViewId) {
        // Page labels are shown by default; use the four-argument constructor to show plain page
        // numbers instead.
        this(context, themeResource, searchResultViewId, true);
    }

    /**
     * Creates a search result item adapter, displaying the snippets and optionally page labels with a custom layout.
     *
     * @param context The view which will host the widgets.
     * @param itemTheme Pass a custom theme to configure the highlight, and item colors.
     * @param searchResultViewId The layout ID for the search item. The items may contain TextViews with the IDs pspdf__search_item_page for the page, and pspdf__search_item_snippet for the snippet.
     * @param showPageLabels Set this to false if the pages should be shown as Page #, or true, if the page labels should be shown.
     */
    public SearchResultsAdapter(@NonNull View context, @NonNull ListItemTheme itemTheme, int searchResultViewId, boolean showPageLabels) {
        // Highlight spans are built once from the theme here, so later changes to its highlight
        // colors do not reach this adapter. Row colors are read each time a row is inflated.
        this.context = context;
        // The inflater comes from the host view's context, so rows pick up that context's theme.
        this.inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        highlightSpan = (new BackgroundColorSpan(ListItemTheme.getHighlightBackgroundColor(itemTheme)));
        highlightTextColorSpan = new ForegroundColorSpan(ListItemTheme.getHighlightTextColor(itemTheme));
        this.itemTheme = itemTheme;
        this.searchResultViewId = searchResultViewId;
        this.showPageLabels = showPageLabels;
    }

    /**
     * Sets the page number field by showing its page label, if available, or otherwise showing the page number.
     */
    private void setPageNumber(@NonNull TextView textView, @NonNull SearchResult searchResult) {
        String pageLabel = null;
        if (showPageLabels) {
            // Page labels are asked for only when enabled. A null label falls back to the numbered
            // text below.
            pageLabel = searchResult.document.getPageLabel(searchResult.pageIndex, false);
        }
        final String text;
        if (pageLabel != null) {
            text = pageLabel;
        } else {
            // The string gets the one-based page number. For example, pageIndex 4 is passed as 5.
            text = LocalizationUtils.getString(
                    context.getContext(), R.string.pspdf__page_with_number, textView, searchResult.pageIndex + 1);
        }
        textView.setText(text);
    }

    /**
     * Adds the search result entries. The entries are sorted.
     *
     * @param results The list of search result entries.
     */
    public void addResults(@NonNull List<SearchResult> results) {
        // Duplicates are kept. An empty list still triggers a refresh.
        this.results.addAll(results);
        // The whole list is re-sorted on every call, using SearchResult's natural ordering. Rows
        // therefore keep that order no matter how results arrive in batches.
        Collections.sort(this.results);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public @NonNull
    SearchResult getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the result's hashCode, so two results that hash alike share an id.
        return results.get(position).hashCode();
    }

    /**
     * Returns the list of search result entries.
     *
     * @return The list of search result entries.
     */
    @NonNull
    public List<SearchResult> getResults() {
        // This is the live backing list, not a copy. Callers that change it directly skip the
        // sorting and must call notifyDataSetChanged themselves.
        return results;
    }

    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final View rootView;
        final SearchResultsHolder holder;
        if (convertView == null) {
            rootView = inflater.inflate(searchResultViewId, parent, false);
            // The background and text colors are applied only when a row is inflated. Recycled
            // rows keep the colors they were created with.
            rootView.setBackgroundColor(ListItemTheme.getListItemBackgroundColor(itemTheme));
            // Both views are optional in custom layouts. findViewById yields null when an id is
            // absent, and the holder and binding code allow for that.
            final TextView pageNumberTextView = rootView.findViewById(R.id.pspdf__search_item_page);
            final TextView snippetTextView = rootView.findViewById(R.id.pspdf__search_item_snippet);
            holder = new SearchResultsHolder(pageNumberTextView, snippetTextView, itemTheme);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            // Recycled views come from this adapter, so their tag is always a SearchResultsHolder
            // set above.
            holder = (SearchResultsHolder) rootView.getTag();
        }

        // Every row is rebound in full, because a recycled view still shows the previous result's
        // text.
        final SearchResult searchResult = results.get(position);

        if (holder.pageNumberTextView != null) {
            setPageNumber(holder.pageNumberTextView, searchResult);
        }

        // Set the snippet text.
        if (holder.snippetTextView != null) {
            final SearchResult.TextSnippet textSnippet = searchResult.snippet;
            if (textSnippet != null) {
                // Highlight the text snippet.
                final SpannableString snippetContent = new SpannableString(searchResult.snippet.text);

                // The range is relative to the snippet text. If it reaches outside that text,
                // setSpan throws an IndexOutOfBoundsException.
                final int highlightStart = searchResult.snippet.rangeInSnippet.getStartPosition();
                final int highlightEnd = searchResult.snippet.rangeInSnippet.getEndPosition();
                // The same two span instances are attached to every row's text.
                snippetContent.setSpan(highlightSpan, highlightStart, highlightEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                snippetContent.setSpan(
                        highlightTextColorSpan, highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.snippetTextView.setText(snippetContent);
            } else {
                // Clearing the text keeps a recycled row from showing an old snippet.
                holder.snippetTextView.setText("");
            }
        }
        return rootView;
    }

    /**
     * A class holding colors for the list items and the search text highlight.
     */
    public static class ListItemTheme {
        private int highlightBackgroundColor;
        private int highlightTextColor;
        private int listItemBackgroundColor;
        private int listItemSubtitleColor;
        private int listItemTitleColor;

        @ColorInt
        public static int getHighlightBackgroundColor(@NonNull final ListItemTheme theme) {
            return theme.highlightBackgroundColor;
        }

        @ColorInt
        public static int getHighlightTextColor(@NonNull final ListItemTheme theme) {
            return theme.highlightTextColor;
        }

        @ColorInt
        public static int getListItemBackgroundColor(@NonNull final ListItemTheme theme) {
            return theme.listItemBackgroundColor;
        }

        @ColorInt
        public static int getListItemSubtitleColor(@NonNull final ListItemTheme theme) {
            return theme.listItemSubtitleColor;
        }

        @ColorInt
        public static int getListItemTitleColor(@NonNull final ListItemTheme theme) {
            return theme.listItemTitleColor;
        }

        public void setHighlightBackgroundColor(@ColorInt int highlightBackgroundColor) {
            this.highlightBackgroundColor = highlightBackgroundColor;
        }

        public void setHighlightTextColor(@ColorInt int highlightTextColor) {
            this.highlightTextColor = highlightTextColor;
        }

        public void setListItemBackgroundColor(@ColorInt int listItemBackgroundColor) {
            this.listItemBackgroundColor = listItemBackgroundColor;
        }

        public void setListItemSubtitleColor(@ColorInt int listItemSubtitleColor) {
            this.listItemSubtitleColor = listItemSubtitleColor;
        }

        public void setListItemTitleColor(@ColorInt int listItemTitleColor) {
            this.listItemTitleColor = listItemTitleColor;
        }
    }

    /**
     * A simple holder for the search result's views.
     */
    public static class SearchResultsHolder {

        /**
         * Either view may be null when the layout lacks its id.
         */
        @Nullable public final TextView snippetTextView;

        @Nullable public final TextView pageNumberTextView;

        private SearchResultsHolder(
                @Nullable final TextView pageNumber, @Nullable final TextView snippet, @NonNull ListItemTheme theme) {
            snippetTextView = snippet;
            pageNumberTextView = pageNumber;

            if (snippetTextView != null) {
                // The snippet uses the subtitle color and the page number uses the title color.
                // Both are set once per inflated row.
                snippetTextView.setTextColor(ListItemTheme.getListItemSubtitleColor(theme));
            }
            if (pageNumberTextView != null) {
                pageNumberTextView.setTextColor(ListItemTheme.getListItemTitleColor(theme));
            }
        }
    }
}
