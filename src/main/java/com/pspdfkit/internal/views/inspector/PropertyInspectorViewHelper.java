/*
 * Gathers shared property inspector helpers: a page-to-view matrix with the current zoom removed,
 * and two lookups of the inspector's theme style, one as resolved attributes and one as a style
 * resource id. Both lookups use the same default theme attribute and fallback style, so they
 * resolve to the same style.
 */
package com.pspdfkit.internal.views.inspector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.annotation.StyleRes;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.ui.PdfFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertyInspectorViewHelper {
    public static final int $stable = 0;
    @NotNull
    public static final PropertyInspectorViewHelper INSTANCE = new PropertyInspectorViewHelper();
    /**
     * Attribute set, default theme attribute and fallback style shared by both style lookups; a
     * style set through the theme attribute takes precedence over the fallback style.
     */
    private static final int[] ATTRS = R.styleable.pspdf__PropertyInspector;
    private static final int DEF_STYLE_ATTR = R.attr.pspdf__propertyInspectorStyle;
    private static final int DEF_STYLE_RES = R.style.PSPDFKit_PropertyInspector;

    private PropertyInspectorViewHelper() {
    }

    @NotNull
    public static final Matrix calculateUnscaledPageToViewTransformation(@NotNull PdfFragment pdfFragment, @Nullable Matrix matrix) {
        // Writes into the caller's matrix when one is given, otherwise into a new one, and returns
        // that same instance.
        Matrix transformation = matrix == null ? new Matrix() : matrix;
        int pageIndex = pdfFragment.getPageIndex();
        // Example: at zoom 2 the post-scale is 0.5 on both axes, and because it is applied after
        // the projection it also halves any translation.
        float zoomScale = pdfFragment.getZoomScale(pageIndex);
        pdfFragment.getViewProjection().getPageToViewTransformation(pageIndex, transformation);
        // Undo the current zoom so the transformation maps to the unscaled page.
        transformation.postScale(1.0f / zoomScale, 1.0f / zoomScale);
        return transformation;
    }

    @NotNull
    public static final TypedArray getPropertyInspectorStyle(@NotNull Context context) {
        // The caller owns the returned TypedArray and must recycle it, as PropertyInspectorStyle
        // does.
        return context.getTheme().obtainStyledAttributes((AttributeSet) null, ATTRS, DEF_STYLE_ATTR, DEF_STYLE_RES);
    }

    @StyleRes
    public static final int getPropertyInspectorStyleRes(@NotNull Context context) {
        return ThemeUtils.getThemeResourceId(context, DEF_STYLE_ATTR, DEF_STYLE_RES);
    }
}
