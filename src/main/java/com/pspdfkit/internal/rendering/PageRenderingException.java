package com.pspdfkit.internal.rendering;

import com.pspdfkit.internal.jni.NativeRenderResultError;

/**
 * Thrown when rendering a page fails.
 */
public final class PageRenderingException extends Exception {

    /**
     * The page for which the error occurred.
     */
    private final int page;

    /**
     * The error that occurred while rendering the page.
     */
    private final NativeRenderResultError error;

    public PageRenderingException(int page, NativeRenderResultError error) {
        // A null error is passed on as a null name instead of being dereferenced, so building the
        // message never throws on it.
        super("Error rendering page " + page + ": " + (error != null ? error.name() : null));
        this.page = page;
        this.error = error;
    }

    public final NativeRenderResultError getError() {
        return error;
    }

    public final int getPage() {
        return page;
    }
}
