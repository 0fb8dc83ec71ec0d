package com.pspdfkit.compose.tabs.composables;

import unnamed.m82;

/** Dispatches a Long argument to one of the tab bar lambdas, chosen by the selector. */
public final class LongFunctionDispatcher implements m82 {
    public final byte selector;

    public LongFunctionDispatcher(byte selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object obj) {
        byte selector = this.selector;
        // Any non-Long argument throws ClassCastException, while null passes the cast unchanged.
        Long l = (Long) obj;
        // Selector 0 goes to the first frame callback. Every other value, not just 1, falls to the
        // second.
        switch (selector) {
            case 0:
                return NutrientTabBarKt$NutrientTabBar$6$1.onFrame(l);
            default:
                return NutrientTabBarKt$NutrientTabBar$7$1$2.onFrame(l);
        }
    }
}
