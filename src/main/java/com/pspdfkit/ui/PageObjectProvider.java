package com.pspdfkit.ui;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

/** A provider of objects shown over a document's pages, such as the drawables of a {@code PdfDrawableProvider}. */
public abstract class PageObjectProvider {
    /** The pages the provider serves; empty for every page. */
    @NonNull
    public Set<Integer> getFilteredPages() {
        return Collections.emptySet();
    }
}
