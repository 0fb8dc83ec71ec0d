/*
 * Singleton that implements the toolbar scope's modifier extensions; weight and align each append
 * a ToolbarChildElement to the given modifier chain.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.Alignment;
import unnamed.Modifier;

public final class NutrientToolbarScopeInstance implements NutrientToolbarScope {
    public static final int $stable = 0;
    public static final NutrientToolbarScopeInstance INSTANCE = new NutrientToolbarScopeInstance();

    private NutrientToolbarScopeInstance() {
    }

    @Override // com.pspdfkit.compose.toolbar.composables.NutrientToolbarScope
    public Modifier weight(Modifier modifier, float weight) {
        // Written as a negated comparison, so zero, negative weights and NaN all fail.
        if (!(weight > 0.0f)) {
            throw new IllegalArgumentException(("weight must be greater than zero, was " + weight).toString());
        }
        return modifier.then(new ToolbarChildElement(weight, null, 2, null));
    }

    @Override // com.pspdfkit.compose.toolbar.composables.NutrientToolbarScope
    public Modifier align(Modifier modifier, Alignment alignment) {
        // align records the alignment and leaves the weight at zero.
        return modifier.then(new ToolbarChildElement(0.0f, alignment, 1, null));
    }
}
