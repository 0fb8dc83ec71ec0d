package com.pspdfkit.compose.theme;

import unnamed.hp7;
import unnamed.pt1;

public final class ExpressiveMotion {
    public static final int $stable = 0;
    public static final ExpressiveMotion INSTANCE = new ExpressiveMotion();

    private ExpressiveMotion() {
    }

    /**
     * Each call builds a new spec. The fast variants raise the second argument (380 to 800 for
     * spatial, 1600 to 3800 for effects), and the fast spatial variant also lowers the first.
     */
    public final <T> pt1 defaultSpatial$sdk_nutrient() {
        return hp7.e(0.8f, 380.0f, null, 4);
    }

    public final <T> pt1 defaultEffects$sdk_nutrient() {
        return hp7.e(1.0f, 1600.0f, null, 4);
    }

    public final <T> pt1 fastSpatial$sdk_nutrient() {
        return hp7.e(0.6f, 800.0f, null, 4);
    }

    public final <T> pt1 fastEffects$sdk_nutrient() {
        return hp7.e(1.0f, 3800.0f, null, 4);
    }
}
