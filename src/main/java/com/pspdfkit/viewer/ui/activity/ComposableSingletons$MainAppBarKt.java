/*
 * Holds seven shared composable pieces for an app bar: six icons (browser back, view mode, search,
 * overflow, close and voice search) and a search title text. Each piece is built once as a
 * ComposableLambda3 with its own key and kept in a static field, which a getLambda getter returns.
 * Public static methods call the matching private bodies directly. Every icon takes its tint from
 * the theme's iconColor and its content description from string resources.
 */
package com.pspdfkit.viewer.ui.activity;

import com.pspdfkit.viewer.shared.R;

import unnamed.Function2;
import unnamed.BasicText;
import unnamed.ComposeNodeKey;
import unnamed.IconComposable;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.BrushHolder;
import unnamed.StringResources;
import unnamed.PainterResources;
import unnamed.NutrientColorTheme;
import unnamed.Unit;
import unnamed.LambdaSelector;
import unnamed.DocumentViewStateKt;
import unnamed.ComposableLambda3;

public final class ComposableSingletons$MainAppBarKt {
    public static final ComposableSingletons$MainAppBarKt INSTANCE = new ComposableSingletons$MainAppBarKt();
    /**
     * searchActionLambda and viewModeActionLambda have no initializer. They stay null until the
     * static block, which runs after the field initializers below because Java runs static
     * initialization in textual order.
     */
    private static Function2 searchActionLambda;
    private static Function2 viewModeActionLambda;
    /**
     * Each getter's number matches the key given here, with a leading underscore for a negative
     * key. For example, key -1013125874 belongs to browserBackActionLambda, which
     * getLambda$_1013125874$viewer returns.
     */
    private static Function2 browserBackActionLambda = new ComposableLambda3(-1013125874, false, new LambdaSelector((byte) 25));
    private static Function2 searchTitleLambda = new ComposableLambda3(-733997840, false, new ComposeNodeKey((byte) 0));
    private static Function2 overflowActionLambda = new ComposableLambda3(1027679090, false, new LambdaSelector((byte) 28));
    private static Function2 voiceSearchActionLambda = new ComposableLambda3(1275308886, false, new ComposeNodeKey((byte) 1));
    private static Function2 closeActionLambda = new ComposableLambda3(1577636973, false, new LambdaSelector((byte) 29));

    static {
        // The keys given here, -666852794 and -1209268237, pair with getLambda$_666852794$viewer
        // and getLambda$_1209268237$viewer.
        LambdaSelector viewModeSelector = new LambdaSelector((byte) 26);
        viewModeActionLambda = new ComposableLambda3(-666852794, false, viewModeSelector);
        searchActionLambda = new ComposableLambda3(-1209268237, false, new LambdaSelector((byte) 27));
    }

    /**
     * Each public method forwards to one private body, and the public name tells which piece it
     * is. For example, searchAction runs lambda_1209268237$lambda$10.
     */
    public static Unit searchAction(Composer composer, int i) {
        return lambda_1209268237$lambda$10(composer, i);
    }

    public static Unit browserBackAction(Composer composer, int i) {
        return lambda_1013125874$lambda$8(composer, i);
    }

    public static Unit overflowAction(Composer composer, int i) {
        return lambda_1027679090$lambda$11(composer, i);
    }

    public static Unit viewModeAction(Composer composer, int i) {
        return lambda_666852794$lambda$9(composer, i);
    }

    public static Unit closeAction(Composer composer, int i) {
        return lambda_1577636973$lambda$12(composer, i);
    }

    public static Unit searchTitle(Composer composer, int i) {
        return lambda_733997840$lambda$13(composer, i);
    }

    public static Unit voiceSearchAction(Composer composer, int i) {
        return lambda_1275308886$lambda$14(composer, i);
    }

    /**
     * Every private body below follows one pattern: it emits its content when shouldExecute
     * allows, and otherwise calls skipToGroupEnd to keep the last output.
     */
    private static final Unit lambda_1013125874$lambda$8(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // (i & 3) != 2 is the run hint. For example, i = 2 gives 2, so the composer may skip,
        // while i = 0 or i = 3 give values other than 2, so the body runs. The value-1 bit is
        // passed separately.
        if (composerImpl.shouldExecute(i & 1, (i & 3) != 2)) {
            BrushHolder painter = PainterResources.painterResource(com.pspdfkit.viewer.filesystem.R.drawable.ic_arrow_back, composerImpl, 0);
            // Reading the theme through consume ties the tint to localTheme, so a theme change
            // recolors the icon.
            long tint = ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.localTheme)).colors.iconColor;
            String contentDescription = StringResources.stringResource(composerImpl, R.string.action_browser_back);
            IconComposable.icon(painter, contentDescription, null, tint, composerImpl, BrushHolder.$stable, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_666852794$lambda$9(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, (i & 3) != 2)) {
            BrushHolder painter = PainterResources.painterResource(com.pspdfkit.viewer.filesystem.R.drawable.ic_list, composerImpl, 0);
            long tint = ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.localTheme)).colors.iconColor;
            String contentDescription = StringResources.stringResource(composerImpl, R.string.menu_item_view_mode);
            IconComposable.icon(painter, contentDescription, null, tint, composerImpl, BrushHolder.$stable, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1209268237$lambda$10(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, (i & 3) != 2)) {
            // ic_search and action_search come from the shared module's R imported above, unlike
            // the two arrow icons, which use the filesystem module's drawables.
            BrushHolder painter = PainterResources.painterResource(R.drawable.ic_search, composerImpl, 0);
            long tint = ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.localTheme)).colors.iconColor;
            String contentDescription = StringResources.stringResource(composerImpl, R.string.action_search);
            IconComposable.icon(painter, contentDescription, null, tint, composerImpl, BrushHolder.$stable, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1027679090$lambda$11(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, (i & 3) != 2)) {
            BrushHolder painter = PainterResources.painterResource(R.drawable.ic_overflow, composerImpl, 0);
            long tint = ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.localTheme)).colors.iconColor;
            String contentDescription = StringResources.stringResource(composerImpl, R.string.action_overflow);
            IconComposable.icon(painter, contentDescription, null, tint, composerImpl, BrushHolder.$stable, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1577636973$lambda$12(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, (i & 3) != 2)) {
            // Uses the same ic_arrow_back drawable and tint as the browser back action, so the two
            // differ only in their content description, pspdf__close.
            BrushHolder painter = PainterResources.painterResource(com.pspdfkit.viewer.filesystem.R.drawable.ic_arrow_back, composerImpl, 0);
            long tint = ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.localTheme)).colors.iconColor;
            String contentDescription = StringResources.stringResource(composerImpl, com.pspdfkit.R.string.pspdf__close);
            IconComposable.icon(painter, contentDescription, null, tint, composerImpl, BrushHolder.$stable, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_733997840$lambda$13(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, (i & 3) != 2)) {
            // Renders the action_search string, the same one the search icon uses as its
            // description, with the remaining text arguments passed as null, zero or false.
            BasicText.text(StringResources.stringResource(composerImpl, R.string.action_search), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1275308886$lambda$14(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, (i & 3) != 2)) {
            BrushHolder painter = PainterResources.painterResource(R.drawable.ic_microphone, composerImpl, 0);
            long tint = ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.localTheme)).colors.iconColor;
            String contentDescription = StringResources.stringResource(composerImpl, R.string.cd_button_perform_voice_search);
            IconComposable.icon(painter, contentDescription, null, tint, composerImpl, BrushHolder.$stable, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Each getter returns the instance built during class initialization, so repeated calls hand
     * out the same object.
     */
    public final Function2 getLambda$_1013125874$viewer() {
        return browserBackActionLambda;
    }

    public final Function2 getLambda$_1209268237$viewer() {
        return searchActionLambda;
    }

    public final Function2 getLambda$_666852794$viewer() {
        return viewModeActionLambda;
    }

    public final Function2 getLambda$_733997840$viewer() {
        return searchTitleLambda;
    }

    public final Function2 getLambda$1027679090$viewer() {
        return overflowActionLambda;
    }

    public final Function2 getLambda$1275308886$viewer() {
        return voiceSearchActionLambda;
    }

    public final Function2 getLambda$1577636973$viewer() {
        return closeActionLambda;
    }
}
