/*
 * Holds one shared composable lambda, built once in the static initializer with a fixed key and a
 * body of kind 4, which the getter returns to callers. renderProgressIndicator draws a progress
 * indicator with every argument defaulted, unless the flags allow skipping.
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

public final class ComposableSingletons$AnnotationHeaderFooterKt {
    public static final ComposableSingletons$AnnotationHeaderFooterKt INSTANCE = new ComposableSingletons$AnnotationHeaderFooterKt();
    private static ComposeFunction3 _lambda$_1931637831;

    static {
        ComposableLambdaBody body = new ComposableLambdaBody((byte) 4);
        _lambda$_1931637831 = new ComposableLambda3(-1931637831, false, body);
    }

    public static Unit renderProgressIndicator(ColumnScope columnScope, Composer composer, int i) {
        return lambda__1931637831$lambda$0(columnScope, composer, i);
    }

    private static final Unit lambda__1931637831$lambda$0(ColumnScope columnScope, Composer composer, int i) {
        // Skips only when the 0x11 bits equal exactly 16; otherwise the indicator is drawn with
        // defaults mask 63, which sets one bit for each of its six leading arguments.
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

    public final ComposeFunction3 getLambda$_1931637831$sdk_nutrient() {
        return _lambda$_1931637831;
    }
}
