/*
 * Turns a drawable resource id into a DrawablePainter kept in the composer's remembered-value
 * slot, reading context, configuration and the Nutrient theme from composition locals and
 * returning null when no drawable loads.
 */
package io.nutrient.internal.ui.utils.compose;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.pspdfkit.compose.theme.NutrientThemeKt;

import unnamed.AppUtils;
import unnamed.BrushHolder;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.CompositionLocalKey;
import unnamed.CompositionLocals;

public final class DrawablePaintersKt {
    @Nullable
    public static final BrushHolder rememberDrawablePainter(@DrawableRes int drawableResId, @Nullable Composer composer, int $changed) {
        CompositionLocalKey localContext = CompositionLocals.LocalContext;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        Context context = (Context) composerImpl.consume(localContext);
        Configuration configuration = (Configuration) composerImpl.consume(CompositionLocals.LocalConfiguration);
        int nutrientTheme = ((Number) composerImpl.consume(NutrientThemeKt.getLocalNutrientThemeKey())).intValue();
        // The painter is recreated when the resource id, context, configuration or theme changes.
        boolean invalid = (($changed & 0xe ^ 6) > 4 && composerImpl.changedInt(drawableResId) || ($changed & 6) == 4)
                | composerImpl.changed(context)
                | composerImpl.changed(configuration)
                | composerImpl.changedInt(nutrientTheme);
        // EMPTY marks a slot with nothing stored yet, so the first composition always loads; the |
        // operators above do not short-circuit, so every changed call runs and records its current
        // value on each pass, and changedInt on the id runs only when the caller's $changed bits
        // leave the id's state open.
        Object painter = composerImpl.rememberedValue();
        if (invalid || painter == ComposerSentinel.EMPTY) {
            Drawable drawable = AppUtils.loadDrawable(context, drawableResId);
            // A drawable that fails to load stores null, and that null is reused until one of the
            // inputs changes.
            painter = drawable != null ? new DrawablePainter(drawable) : null;
            composerImpl.updateRememberedValue(painter);
        }
        // The cast lets a remembered null pass through as the null result.
        return (DrawablePainter) painter;
    }
}
