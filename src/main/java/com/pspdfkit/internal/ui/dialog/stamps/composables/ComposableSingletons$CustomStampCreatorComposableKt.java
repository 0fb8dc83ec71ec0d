/*
 * Builds one shared composable lambda once, in the static initializer, from an ArrowBackIconBody,
 * and hands it out through a getter. The static arrowBackIcon method takes its own path: it draws
 * the pspdf__ic_arrow_back painter as an icon with the given composer and does not use the stored
 * lambda.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import com.pspdfkit.R;

import unnamed.ArrowBackIconBody;
import unnamed.BrushHolder;
import unnamed.ComposableLambda3;
import unnamed.IconComposable;
import unnamed.PainterResources;
import unnamed.a92;
import unnamed.do0;
import unnamed.ga2;
import unnamed.o76;

public final class ComposableSingletons$CustomStampCreatorComposableKt {
    public static final ComposableSingletons$CustomStampCreatorComposableKt INSTANCE = new ComposableSingletons$CustomStampCreatorComposableKt();
    private static a92 lambda$673890033;

    static {
        // Composable lambda that renders the arrow-back icon.
        ArrowBackIconBody body = new ArrowBackIconBody((byte) 23);
        // The key 673890033 matches the field name, and each getter call returns this one
        // instance.
        lambda$673890033 = new ComposableLambda3(673890033, false, body);
    }

    public static o76 arrowBackIcon(do0 composer, int changed) {
        return lambda_673890033$lambda$0(composer, changed);
    }

    private static final o76 lambda_673890033$lambda$0(do0 composer, int changed) {
        ga2 composerImpl = (ga2) composer;
        // Skips the content when nothing changed since the last composition.
        if (composerImpl.N(changed & 1, (changed & 3) != 2)) {
            IconComposable.icon(PainterResources.loadPainter(R.drawable.pspdf__ic_arrow_back, composerImpl, 0), "", null, 0L, composerImpl, BrushHolder.$stable | 48, 12);
        } else {
            composerImpl.Q();
        }
        // Both branches return the same o76.a value.
        return o76.a;
    }

    public final a92 getLambda$673890033$sdk_nutrient() {
        return lambda$673890033;
    }
}
