/*
 * Holds two shared composable lambdas for the assistant top bar, built once in the static
 * initializer so every use gets the same instance. Each is a ComposableLambda3 whose key equals
 * the number in its field's name, and the getters at the end return them. titleContent emits the
 * localized assistant title and closeIconContent emits a close icon, and the public invoke methods
 * forward to these two.
 */
package io.nutrient.internal.ui.ai.ui;

import com.pspdfkit.R;

import unnamed.Function2;
import unnamed.BasicText;
import unnamed.IconComposable;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.BrushHolder;
import unnamed.StringResources;
import unnamed.PainterResources;
import unnamed.Unit;
import unnamed.TopBarContentLambda;
import unnamed.ComposableLambda3;

public final class ComposableSingletons$AiAssistantTopBarKt {

    public static final ComposableSingletons$AiAssistantTopBarKt INSTANCE = new ComposableSingletons$AiAssistantTopBarKt();

    /**
     * Both fields are assigned only in the static initializer below and are never reassigned in
     * this class.
     */
    private static Function2 _lambda$_562717945;
    private static Function2 lambda$167734183;

    static {
        TopBarContentLambda titleBody = new TopBarContentLambda((byte) 12);
        _lambda$_562717945 = new ComposableLambda3(-562717945, false, titleBody);

        TopBarContentLambda closeIconBody = new TopBarContentLambda((byte) 13);
        lambda$167734183 = new ComposableLambda3(167734183, false, closeIconBody);
    }

    public static Unit invokeCloseIcon(Composer composer, int changed) {
        return closeIconContent(composer, changed);
    }

    public static Unit invokeTitle(Composer composer, int changed) {
        return titleContent(composer, changed);
    }

    private static final Unit closeIconContent(Composer composer, int changed) {
        int mask = changed;
        // The body is skipped only when mask & 3 is exactly 2, meaning nothing changed and no
        // forced bit is set.
        boolean shouldRun = (mask & 3) != 2;
        ComposerImpl comp = (ComposerImpl) composer;
        if (comp.shouldExecute(mask & 1, shouldRun)) {
            int iconRes = R.drawable.pspdf__ic_close;
            String description = "";
            IconComposable.icon(
                PainterResources.painterResource(iconRes, comp, 0),
                description,
                null,
                0L,
                comp,
                BrushHolder.$stable | 48,
                12
            );
        } else {
            comp.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit titleContent(Composer composer, int changed) {
        int mask = changed;
        boolean shouldRun = (mask & 3) != 2;
        ComposerImpl comp = (ComposerImpl) composer;
        if (comp.shouldExecute(mask & 1, shouldRun)) {
            // The title is looked up from string resources during composition, so it follows the
            // current locale, and drawn with default text styling.
            String title = StringResources.stringResource(comp, R.string.pspdf__ai_assistant_title);
            BasicText.text(
                title,
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                comp,
                0,
                0,
                262142
            );
        } else {
            comp.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Accessors for the shared lambdas; the number in each name matches the key the lambda was
     * created with.
     */
    public final Function2 getLambda$_562717945$sdk_nutrient() {
        return _lambda$_562717945;
    }

    public final Function2 getLambda$167734183$sdk_nutrient() {
        return lambda$167734183;
    }
}
