/*
 * Holds one shared instance, reached through INSTANCE; the private constructor prevents any other
 * instance.
 */
package com.pspdfkit.viewer.reporting;

public final class LeakCanaryInitializer {
    public static final int $stable = 0;
    public static final LeakCanaryInitializer INSTANCE = new LeakCanaryInitializer();

    private LeakCanaryInitializer() {
    }

    public final void enableLeakCanary(boolean z) {
    }
}
