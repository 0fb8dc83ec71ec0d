package com.pspdfkit.internal.views.page;

/**
 * Logging tag for PageLayout.
 */
public final class PageLayoutKt {

    /**
     * Shares the "Nutri." prefix with the annotation rendering coordinator tag.
     */
    private static final String LOG_TAG = "Nutri.PageLayout";
}
