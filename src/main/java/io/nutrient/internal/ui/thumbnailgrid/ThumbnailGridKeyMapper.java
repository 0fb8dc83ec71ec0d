/*
 * Passes a Long key to the ignoreTimestamp function and returns its result.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import unnamed.OneArgFunction;

public final class ThumbnailGridKeyMapper implements OneArgFunction {
    @Override
    public final Object invoke(Object obj) {
        // Any argument other than a Long or null throws ClassCastException.
        return ThumbnailGridKt$ThumbnailGrid$3$1$2.ignoreTimestamp((Long) obj);
    }
}
