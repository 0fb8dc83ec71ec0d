/*
 * Wraps NutrientTabBarState's pending-call checks as a one-argument function that returns a
 * Boolean. A checkKind of 0 applies matchesSelectCall and any other value applies isSelectCall;
 * the argument is cast to PendingCall.
 */
package com.pspdfkit.internal.ui.tabs;

import unnamed.Function1;

public final class PendingCallFilter implements Function1 {
    public final byte checkKind;

    public PendingCallFilter(byte b) {
        this.checkKind = b;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean isSelectCall;
        switch (this.checkKind) {
            case 0:
                isSelectCall = NutrientTabBarState.matchesSelectCall((NutrientTabBarState.PendingCall) obj);
                break;
            default:
                isSelectCall = NutrientTabBarState.isSelectCall((NutrientTabBarState.PendingCall) obj);
                break;
        }
        return Boolean.valueOf(isSelectCall);
    }
}
