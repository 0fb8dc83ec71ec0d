/*
 * Holds one shared composable lambda that draws nothing. The static initializer wraps a body in a
 * ComposableLambdaImpl under key 1558659621, and the getter always returns that single instance.
 * The body cast the composer to ComposerImpl and skips to the end of its group when shouldExecute
 * returns false.
 */
package com.pspdfkit.internal.ui.composables;

import unnamed.ComposableLambdaImpl;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Function2;
import unnamed.SharedLambda;
import unnamed.Unit;

public final class ComposableSingletons$ComposeViewUtilKt {
    public static final ComposableSingletons$ComposeViewUtilKt INSTANCE = new ComposableSingletons$ComposeViewUtilKt();
    /**
     * Built once in the static initializer and never reassigned, so every caller of the getter
     * shares the same lambda object.
     */
    private static Function2 lambda$1558659621;

    static {
        SharedLambda body = new SharedLambda((byte) 22);
        lambda$1558659621 = new ComposableLambdaImpl(1558659621, false, body);
    }

    public static Unit emptyContent(Composer composer, int i) {
        return lambda_1558659621$lambda$0(composer, i);
    }

    private static final Unit lambda_1558659621$lambda$0(Composer composer, int i) {
        // The two low bits of i decide whether work is needed; i = 2 gives shouldRun false and
        // forceFlag 0.
        boolean shouldRun = (i & 3) != 2;
        int forceFlag = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Empty content: nothing is emitted, the group is only skipped when possible
        if (!composerImpl.shouldExecute(forceFlag, shouldRun)) {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$1558659621$sdk_nutrient() {
        return lambda$1558659621;
    }
}
