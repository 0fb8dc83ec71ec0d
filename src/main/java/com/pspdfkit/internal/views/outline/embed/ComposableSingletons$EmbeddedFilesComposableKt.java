/*
 * Keeps one composable lambda, built once when the class loads, whose body calls into
 * CircularProgressIndicator with only the composer passed. The getter returns that stored lambda,
 * and the static invoker runs the same private body directly.
 */
package com.pspdfkit.internal.views.outline.embed;

import unnamed.CircularProgressIndicator;
import unnamed.ComposableLambda3;
import unnamed.ComposeFunction3;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ContentScope;
import unnamed.Unit;

public final class ComposableSingletons$EmbeddedFilesComposableKt {
    public static final ComposableSingletons$EmbeddedFilesComposableKt INSTANCE = new ComposableSingletons$EmbeddedFilesComposableKt();

    private static ComposeFunction3 _lambda$_1638381909 = new ComposableLambda3(-1638381909, false, ComposableSingletons$EmbeddedFilesComposableKt::lambda__1638381909$lambda$0);

    public static Unit invokeLambda(ContentScope contentScope, Composer composer, int i) {
        return lambda__1638381909$lambda$0(contentScope, composer, i);
    }

    public final ComposeFunction3 getLambda$_1638381909$sdk_nutrient() {
        return _lambda$_1638381909;
    }

    private static final Unit lambda__1638381909$lambda$0(ContentScope contentScope, Composer composer, int i) {
        // Skips the content when the composer reports that it does not need to be executed.
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Bits 0 and 4 of the flags decide the second argument: i = 16 gives (i & 0x11) == 16, so
        // false, while i = 17 gives 17, so true.
        if (composerImpl.N(i & 1, (i & 0x11) != 16)) {
            CircularProgressIndicator.a(null, 0L, 0.0f, 0L, 0, 0.0f, composerImpl, 0, 63);
        } else {
            composerImpl.Q();
        }
        return Unit.a;
    }
}
