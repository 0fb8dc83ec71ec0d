/*
 * Builds one shared composable lambda once, in the static initializer, from a ComposeNodeKey, and
 * hands it out through a getter. The static arrowBackIcon method takes its own path: it draws the
 * pspdf__ic_arrow_back painter as an icon with the given composer and does not use the stored
 * lambda.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import com.pspdfkit.R;

import unnamed.BrushHolder;
import unnamed.ComposableLambda3;
import unnamed.ComposeNodeKey;
import unnamed.IconComposable;
import unnamed.PainterResources;
import unnamed.a92;
import unnamed.do0;
import unnamed.ga2;
import unnamed.o76;

public final class ComposableSingletons$StampGridComposableKt {
    public static final ComposableSingletons$StampGridComposableKt INSTANCE = new ComposableSingletons$StampGridComposableKt();
    private static a92 _lambda$_2134373794;

    static {
        // Composable lambda that renders the arrow-back icon.
        ComposeNodeKey body = new ComposeNodeKey((byte) 15);
        // The negative key -2134373794 matches the field name with its underscores, and each
        // getter call returns this one instance.
        _lambda$_2134373794 = new ComposableLambda3(-2134373794, false, body);
    }

    public static o76 arrowBackIcon(do0 composer, int changed) {
        return lambda__2134373794$lambda$0(composer, changed);
    }

    private static final o76 lambda__2134373794$lambda$0(do0 composer, int changed) {
        ga2 composerImpl = (ga2) composer;
        // Skips the content when nothing changed since the last composition.
        if (composerImpl.N(changed & 1, (changed & 3) != 2)) {
            IconComposable.icon(PainterResources.loadPainter(R.drawable.pspdf__ic_arrow_back, composerImpl, 0), "", null, 0L, composerImpl, BrushHolder.$stable | 48, 12);
        } else {
            composerImpl.Q();
        }
        return o76.a;
    }

    public final a92 getLambda$_2134373794$sdk_nutrient() {
        return _lambda$_2134373794;
    }
}
