package com.pspdfkit.ui.search;

import com.pspdfkit.ui.drawable.PdfDrawableProvider;

/**
 * The drawable provider that marks search results on the pages. Its drawing is not written yet: the
 * document view's pages draw no drawable providers (see the README's left-out list).
 */
public abstract class SearchResultHighlighter extends PdfDrawableProvider {
}
