/*
 * Small UI helpers for the AI assistant: opening a link with an ACTION_VIEW intent, flattening
 * text onto one line, and computing the bounding rectangle of several rectangles.
 */
package io.nutrient.internal.ui.ai;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;

import java.util.List;

import unnamed.AnnotationErrorLogger;
import unnamed.TextUtilsKt;

public final class HelpersKt {
    public static final void openLinkInBrowser(Context context, String link) {
        // startActivity throws ActivityNotFoundException if no installed app handles the VIEW
        // intent for this URI.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
    }

    public static final String simplified(String str) {
        return TextUtilsKt.replace(str, "\n", " ");
    }

    public static final RectF union(List<? extends RectF> rectFs) {
        if (!rectFs.isEmpty()) {
            // Copies the first rectangle so that growing the union never mutates the caller's list
            // entries.
            RectF rectF = new RectF(rectFs.get(0));
            int size = rectFs.size();
            for (int i = 1; i < size; i++) {
                rectF.union(rectFs.get(i));
            }
            return rectF;
        }
        // An empty list has no bounding rectangle, so the error is logged and null returned.
        AnnotationErrorLogger.logError("The list of RectF objects cannot be empty.");
        return null;
    }
}
