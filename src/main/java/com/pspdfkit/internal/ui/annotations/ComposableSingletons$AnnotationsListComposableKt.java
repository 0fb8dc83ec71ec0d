/*
 * Keeps a single composable lambda, created once at class load with its own key and a body of kind
 * 5, and hands it out through the getter. renderProgressIndicator draws a circular progress
 * indicator using all defaults, or keeps the previous output when the flags allow skipping.
 */
package com.pspdfkit.internal.ui.annotations;

import unnamed.CircularProgressIndicator;
import unnamed.ColumnScope;
import unnamed.ComposableLambda3;
import unnamed.ComposableLambdaBody;
import unnamed.ComposeFunction3;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Unit;

public final class ComposableSingletons$AnnotationsListComposableKt {
    public static final ComposableSingletons$AnnotationsListComposableKt INSTANCE = new ComposableSingletons$AnnotationsListComposableKt();
    private static ComposeFunction3 lambda$329677497;

    static {
        ComposableLambdaBody body = new ComposableLambdaBody((byte) 5);
        lambda$329677497 = new ComposableLambda3(329677497, false, body);
    }

    public static Unit renderProgressIndicator(ColumnScope columnScope, Composer composer, int i) {
        return lambda_329677497$lambda$0(columnScope, composer, i);
    }

    private static final Unit lambda_329677497$lambda$0(ColumnScope columnScope, Composer composer, int i) {
        // Bit 0 forces execution; the call is skipped only when bits 0x11 read exactly 16, and the
        // mask 63 then leaves all six leading indicator arguments at their defaults.
        boolean shouldRun = (i & 0x11) != 16;
        int forceFlag = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, shouldRun)) {
            CircularProgressIndicator.circularProgressIndicator(null, 0L, 0.0F, 0L, 0, 0.0F, composerImpl, 0, 63);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposeFunction3 getLambda$329677497$sdk_nutrient() {
        return lambda$329677497;
    }
}
