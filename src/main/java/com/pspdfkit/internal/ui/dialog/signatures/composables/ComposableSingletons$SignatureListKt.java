/*
 * Builds one composable lambda that shows the "no signatures" placeholder text and keeps it in a
 * static field. The static initializer creates the lambda once per class load, and the getter
 * hands out that same instance. noSignaturesContent calls the body directly.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import com.pspdfkit.R;

import unnamed.BasicText;
import unnamed.ComposableLambda3;
import unnamed.ComposeFunction3;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.DocumentViewStateKt;
import unnamed.ItemScope;
import unnamed.NutrientColorTheme;
import unnamed.SheetUtils;
import unnamed.SignatureListLambdas;
import unnamed.StringResources;
import unnamed.TextAlignment;
import unnamed.Unit;

public final class ComposableSingletons$SignatureListKt {
    public static final ComposableSingletons$SignatureListKt INSTANCE = new ComposableSingletons$SignatureListKt();
    private static ComposeFunction3 lambda1439095043;

    static {
        SignatureListLambdas content = new SignatureListLambdas((byte) 5);
        // The lambda is keyed by -1439095043 and wraps the content object built just above.
        lambda1439095043 = new ComposableLambda3(-1439095043, false, content);
    }

    public static Unit noSignaturesContent(ItemScope scope, Composer composer, int changed) {
        return lambda__1439095043$lambda$0(scope, composer, changed);
    }

    // Shows the "no signatures" placeholder text.
    private static final Unit lambda__1439095043$lambda$0(ItemScope scope, Composer composer, int changed) {
        // Rendering may be skipped only when bit 0x10 is set and bit 0x1 is clear; for example
        // changed = 16 gives false, while 17 or 0 give true.
        boolean shouldRender = (changed & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(changed & 1, shouldRender)) {
            // The text uses the hint color of the current theme's color scheme, read from the
            // composition local, at 21 sp.
            BasicText.text(StringResources.stringResource(composerImpl, R.string.pspdf__no_signatures), null,
                    ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.localColorTheme)).colorScheme.hintTextColor,
                    SheetUtils.sp(21), null, null, null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, null, null,
                    composerImpl, 24576, 0, 261098);
        } else {
            // When skipped, the composer jumps past the group's recorded content, so the earlier
            // output stays in place.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposeFunction3 getLambda$_1439095043$sdk_nutrient() {
        return lambda1439095043;
    }
}
