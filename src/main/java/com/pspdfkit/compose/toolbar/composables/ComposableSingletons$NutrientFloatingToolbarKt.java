/*
 * Builds two stored composable lambdas once, in static fields, and defines the bodies they run:
 * one lambda is for the floating toolbar scope content and one is for a check icon. The toolbar
 * body draws nothing. Unless the call is skipped, the icon body passes the result of kj7.d for the
 * check drawable on to dj2.c.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.R;

import unnamed.ContentLambda;
import unnamed.ScopeContentLambda;
import unnamed.a92;
import unnamed.c92;
import unnamed.dj2;
import unnamed.do0;
import unnamed.ga2;
import unnamed.h34;
import unnamed.kj7;
import unnamed.o76;
import unnamed.v60;
import unnamed.xm0;

public final class ComposableSingletons$NutrientFloatingToolbarKt {
    public static final ComposableSingletons$NutrientFloatingToolbarKt INSTANCE = new ComposableSingletons$NutrientFloatingToolbarKt();
    private static c92 floatingToolbarLambda = new xm0(-22118837, false, new ScopeContentLambda((byte) 1));
    private static a92 floatingCheckIconLambda = new xm0(1641263986, false, new ContentLambda((byte) 4));

    public final c92 getLambda$_22118837$sdk_nutrient() {
        return floatingToolbarLambda;
    }

    public final a92 getLambda$1641263986$sdk_nutrient() {
        return floatingCheckIconLambda;
    }

    /**
     * These static entry points forward to the private bodies so that code outside this class can
     * run them.
     */
    public static o76 checkIconContent(do0 composer, int i) {
        return lambda_1$lambda$1(composer, i);
    }

    public static o76 floatingToolbarContent(v60 scope, do0 composer, int i) {
        return floatingToolbarLambda$lambda$0(scope, composer, i);
    }

    private static final o76 floatingToolbarLambda$lambda$0(v60 scope, do0 composer, int i) {
        ga2 composerImpl = (ga2) composer;
        // The content is empty; only the skip bookkeeping runs.
        if (!composerImpl.N(i & 1, (i & 17) != 16)) {
            composerImpl.Q();
        }
        return o76.a;
    }

    private static final o76 lambda_1$lambda$1(do0 composer, int i) {
        ga2 composerImpl = (ga2) composer;
        // (i & 3) != 2 is false only when the two low bits of i are exactly 2; for example, i = 2
        // gives false and i = 3 gives true.
        if (!composerImpl.N(i & 1, (i & 3) != 2)) {
            composerImpl.Q();
        } else {
            dj2.c(kj7.d(R.drawable.pspdf__ic_check, composerImpl, 0), null, null, 0L, composerImpl, h34.$stable | 48, 12);
        }
        return o76.a;
    }
}
