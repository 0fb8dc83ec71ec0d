/*
 * Holds one default-constructed material3 Typography, created once at class load and returned
 * unchanged by its getter.
 */
package com.pspdfkit.viewer.ui.theme.compose;

import androidx.compose.material3.Typography;

public final class ViewerTypographyKt {
    private static final Typography viewerTypography;

    static {
        Typography typography = new Typography();
        viewerTypography = typography;
    }

    public static final Typography getViewerTypography() {
        return viewerTypography;
    }
}
