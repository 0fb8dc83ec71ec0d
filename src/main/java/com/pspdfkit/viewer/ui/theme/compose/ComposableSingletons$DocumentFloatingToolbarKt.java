/*
 * Holds two composable lambdas that are built once in the static initializer and handed out
 * through shared getters. One renders a document tab's content by delegating to
 * DocumentFloatingToolbarKt.DocumentTabContent. The other draws the add icon with the
 * open-another-document label as its description. Each body reads the int change mask to decide
 * whether to run its content or call skipToGroupEnd.
 */
package com.pspdfkit.viewer.ui.theme.compose;

import com.pspdfkit.R;
import com.pspdfkit.compose.tabs.composables.NutrientTabBarTabScope;

import unnamed.BrushHolder;
import unnamed.ComposableLambda3;
import unnamed.ComposeFunction3;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Function2;
import unnamed.IconComposable;
import unnamed.IconContentLambda;
import unnamed.PainterResources;
import unnamed.StringResources;
import unnamed.TabContentLambda;
import unnamed.Unit;

public final class ComposableSingletons$DocumentFloatingToolbarKt {
    public static final ComposableSingletons$DocumentFloatingToolbarKt INSTANCE = new ComposableSingletons$DocumentFloatingToolbarKt();
    private static ComposeFunction3 _lambda$_1777525352;
    private static Function2 lambda$530215052;

    public static Unit invokeAddIcon(Composer composer, int i) {
        return lambda_530215052$lambda$0(composer, i);
    }

    public static Unit invokeTabContent(NutrientTabBarTabScope scope, Composer composer, int i) {
        return lambda__1777525352$lambda$0(scope, composer, i);
    }

    /**
     * When bits 1–2 of i are both clear, the scope's change state is found here and stored in i as
     * 4 (changed) or 2 (unchanged); changedInstance is used instead of changed when bit 3 is set.
     */
    private static final Unit lambda__1777525352$lambda$0(NutrientTabBarTabScope scope, Composer composer, int i) {
        if ((i & 6) == 0) {
            i |= ((i & 8) == 0 ? ((ComposerImpl) composer).changed(scope) : ((ComposerImpl) composer).changedInstance(scope)) ? 4 : 2;
        }
        // The body may skip only when the masked bits equal 18. For example, i = 16 with an
        // unchanged scope becomes 18 and may skip, while i = 0 becomes 2 and runs.
        boolean shouldRun = (i & 0x13) != 18;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldRun)) {
            // Only the scope's state bits (mask 0xe) are passed on to DocumentTabContent.
            DocumentFloatingToolbarKt.DocumentTabContent(scope, composerImpl, i & 0xe);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    static {
        // Each body is wrapped once here, so the getters return the same instance on every call.
        TabContentLambda composableLambdaInstance = new TabContentLambda((byte) 14);
        _lambda$_1777525352 = new ComposableLambda3(-1777525352, false, composableLambdaInstance);
        IconContentLambda composableLambdaInstance2 = new IconContentLambda((byte) 24);
        lambda$530215052 = new ComposableLambda3(530215052, false, composableLambdaInstance2);
    }

    public final ComposeFunction3 getLambda$_1777525352$shared() {
        return _lambda$_1777525352;
    }

    private static final Unit lambda_530215052$lambda$0(Composer composer, int i) {
        // This lambda has no parameter bits, so skipping is possible only when bit 1 is set and
        // bit 0 is clear. For example, i = 2 gives shouldRun false and i = 3 gives true.
        boolean shouldRun = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldRun)) {
            IconComposable.icon(PainterResources.painterResource(R.drawable.pspdf__ic_add, composerImpl, 0), StringResources.stringResource(composerImpl, com.pspdfkit.viewer.shared.R.string.cd_open_another_document), null, 0L, composerImpl, BrushHolder.$stable, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$530215052$shared() {
        return lambda$530215052;
    }
}
