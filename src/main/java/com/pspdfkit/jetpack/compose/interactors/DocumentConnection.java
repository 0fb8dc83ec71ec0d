package com.pspdfkit.jetpack.compose.interactors;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.ui.search.SearchResultHighlighter;

import java.io.IOException;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** What a Compose screen may do to the document that its document view shows. */
public interface DocumentConnection {
    void setPageIndex(int pageIndex);

    void addAnnotationToPage(@NonNull Annotation annotation, boolean select);

    @NonNull
    AnnotationConfigurationRegistry getAnnotationConfigurationRegistry();

    /** Saves the document to a file at the path. */
    void save(@NonNull String path, @NonNull DocumentSaveOptions saveOptions) throws IOException;

    void addDrawableProvider(@NonNull SearchResultHighlighter searchResultHighlighter);

    /** Marks the rectangles (in PDF coordinates) on the page. */
    void highlight(int pageIndex, @NonNull List<? extends RectF> rects);

    /** Shows (true) or hides the main toolbar. */
    @NonNull
    Function1<Boolean, Unit> getShowToolbarMenu();
}
