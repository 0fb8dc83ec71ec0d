/*
 * Builds one stored composable lambda for the contextual toolbar once, in a static field, and
 * defines the body it runs. For a NutrientContextualToolbarScope, that body draws the toolbar's
 * close button unless the call is skipped.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.ScopeContentLambda;
import unnamed.c92;
import unnamed.do0;
import unnamed.ga2;
import unnamed.o76;
import unnamed.xm0;

public final class ComposableSingletons$NutrientContextualToolbarKt {
    public static final ComposableSingletons$NutrientContextualToolbarKt INSTANCE = new ComposableSingletons$NutrientContextualToolbarKt();
    private static c92 contextualToolbarLambda = new xm0(-1916244896, false, new ScopeContentLambda((byte) 0));

    public final c92 getLambda$_1916244896$sdk_nutrient() {
        return contextualToolbarLambda;
    }

    public static o76 contextualToolbarContent(NutrientContextualToolbarScope nutrientContextualToolbarScope, do0 composer, int i) {
        return contextualToolbarContent$lambda$0(nutrientContextualToolbarScope, composer, i);
    }

    private static final o76 contextualToolbarContent$lambda$0(NutrientContextualToolbarScope nutrientContextualToolbarScope, do0 composer, int i) {
        int changed;
        // When bits 1 and 2 of i (mask 6) are clear, the scope's state is filled in from f: 4 if f
        // returns true, 2 otherwise. For example, i = 0 with f true gives changed = 4.
        if ((i & 6) == 0) {
            changed = i | (((ga2) composer).f(nutrientContextualToolbarScope) ? 4 : 2);
        } else {
            changed = i;
        }
        ga2 composerImpl = (ga2) composer;
        // Skips the content when nothing it depends on has changed.
        if (!composerImpl.N(changed & 1, (changed & 19) != 18)) {
            composerImpl.Q();
        } else {
            // Only bits 1 to 3 of changed (mask 14), the ones describing the scope, are passed on
            // to the close button.
            NutrientContextualToolbarKt.NutrientContextualToolbarCloseButton(nutrientContextualToolbarScope, null, composerImpl, changed & 14, 1);
        }
        return o76.a;
    }
}
