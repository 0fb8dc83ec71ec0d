package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.R;
import com.pspdfkit.compose.theme.MainToolbarColors;
import com.pspdfkit.compose.theme.NutrientTheme;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.state.ToolbarFrame;
import com.pspdfkit.compose.toolbar.state.ToolbarInsets;

import unnamed.BasicText;
import unnamed.ColorDefaults;
import unnamed.CombinedWindowInsets;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposeResources;
import unnamed.ComposeShape;
import unnamed.ComposeWindowInsets;
import unnamed.CompositionLocalKey;
import unnamed.EnterTransition;
import unnamed.ExitTransition;
import unnamed.MutableState;
import unnamed.PaddingValues;
import unnamed.PaddingValuesImpl;
import unnamed.ShapeDefaults;
import unnamed.SlideOffset;
import unnamed.StateCollector;
import unnamed.TextStyleValue;
import unnamed.TransitionFactory;
import unnamed.TypeUtils;
import unnamed.ZeroWindowInsets;

/**
 * Shared defaults for the main toolbar composables.
 */
public final class NutrientMainToolbarDefaults {
    public static final int $stable = 0;
    public static final NutrientMainToolbarDefaults INSTANCE = new NutrientMainToolbarDefaults();

    private NutrientMainToolbarDefaults() {}

    /**
     * Colors used by the main toolbar surface.
     *
     * @param composer The active Compose composer.
     * @param i The composition flags for the composable's inputs.
     * @return The resolved colors for the main toolbar.
     */
    public final MainToolbarColors colors(Composer composer, int i) {
        // The i flags are not read; colors always come from the NutrientTheme color scheme of the
        // current composition, so they follow theme changes.
        return NutrientTheme.INSTANCE.getColorScheme(composer, 6).getMainToolbar();
    }

    /** The shared enter transition used by the packaged main toolbar defaults. */
    private static final EnterTransition enterTransition = TransitionFactory.slideInVertically(new SlideOffset((byte) 24));

    /** The shared exit transition used by the packaged main toolbar defaults. */
    private static final ExitTransition exitTransition = TransitionFactory.slideOutVertically(new SlideOffset((byte) 25));

    /**
     * Both transitions are single static instances, so every toolbar using these defaults shares
     * the same objects.
     */
    public final EnterTransition getEnterTransition() {
        return enterTransition;
    }

    public final ExitTransition getExitTransition() {
        return exitTransition;
    }

    /** The shared shape used by the packaged main toolbar defaults. */
    private static final ComposeShape Shape = ShapeDefaults.Default;

    /** The shared shape used when the main toolbar is rendered in its floating presentation. */
    private static final ComposeShape FloatingShape = ColorDefaults.roundedShape(28.0f);

    /** The shadow elevation used when the main toolbar is rendered in its floating presentation. */
    private static final float FloatingShadowElevation = 8.0f;

    /** The outer margin used for the floating presentation of the main toolbar. */
    private static final PaddingValues FloatingMargin = new PaddingValuesImpl(12.0f, 8.0f, 12.0f, 8.0f);

    /** Window insets that opt the main toolbar out of all insets handling. */
    private static final ComposeWindowInsets NoWindowInsets = new ZeroWindowInsets();

    /**
     * The shared shape for the container.
     *
     * @return The shape used by the main toolbar.
     */
    public final ComposeShape getShape() {
        return Shape;
    }

    public final ComposeShape getFloatingShape() {
        return FloatingShape;
    }

    /**
     * A fixed 8.0 value, unlike getShadowElevation, which reads a dimension resource on each call.
     */
    public final float getFloatingShadowElevation_D9Ej5fM() {
        return FloatingShadowElevation;
    }

    /**
     * The margin is 12 on both horizontal sides and 8 on top and bottom.
     */
    public final PaddingValues getFloatingMargin() {
        return FloatingMargin;
    }

    /**
     * Shared zero insets. toWindowInsets builds a new ZeroWindowInsets for ToolbarInsets.None
     * instead of returning this instance.
     */
    public final ComposeWindowInsets getNoWindowInsets() {
        return NoWindowInsets;
    }

    /**
     * The shared shadow elevation for the container.
     *
     * @param composer The active Compose composer.
     * @param i The composition flags for the composable's inputs.
     * @return The elevation used by the main toolbar.
     */
    public final float getShadowElevation(Composer composer, int i) {
        // The value comes from the resource system, so resource qualifiers can change it without
        // code changes.
        return ComposeResources.dimensionResource(composer, R.dimen.pspdf__toolbar_elevation);
    }

    /** The shared indication behavior for the packaged main toolbar defaults. */
    private static final ToolbarItemIndication ItemIndication = ToolbarItemIndication.Companion.getDefault();

    public final ToolbarItemIndication getItemIndication() {
        return ItemIndication;
    }

    /**
     * The shared text style for the package's main toolbar title.
     *
     * @param composer The active Compose composer.
     * @param i The composition flags for the composable's inputs.
     * @return The text style used by the package's main toolbar title.
     */
    public final TextStyleValue getTitleTextStyle(Composer composer, int i) {
        // Only the font size is overridden, to 20 sp. Every other attribute keeps the ambient
        // LocalTextStyle value, so the title follows the text style around it.
        CompositionLocalKey textStyleKey = BasicText.LocalTextStyle;
        TextStyleValue textStyleValue = (TextStyleValue) ((ComposerImpl) composer).consume(textStyleKey);
        TextStyleValue titleTextStyle = TextStyleValue.copy$default(textStyleValue, 0L, TypeUtils.getSp(20), null, null, null, 0L, null, 0L, null, 16777213);
        return titleTextStyle;
    }

    /**
     * Maps the coordinator's current frame description onto concrete toolbar window insets.
     *
     * @param coordinator The coordinator connected to the active toolbar runtime.
     * @param composer The active Compose composer.
     * @param i The composition flags for the composable's inputs.
     * @return The window insets applied to the toolbar.
     */
    public final ComposeWindowInsets windowInsets(ToolbarCoordinator coordinator, Composer composer, int i) {
        // The frame is collected as state, so the caller recomposes whenever the coordinator
        // publishes a new frame. Only its insets are used here.
        ToolbarInsets insets = frameValue(StateCollector.collectAsState(coordinator.getFrame(), composer, 0)).getInsets();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // The outer group wraps both branches below, so the composition layout stays aligned
        // whichever branch runs.
        composerImpl.startReplaceGroup(1230076186);
        ComposeWindowInsets windowInsets = NutrientMainToolbarDefaultsKt.toWindowInsets(insets, composerImpl, 0);
        // The horizontal system-bar insets are added on top of the policy insets, not used in
        // place of them.
        if (insets.getIncludesSideSystemBars()) {
            composerImpl.startReplaceGroup(-987244749);
            ComposeWindowInsets sideSystemBars = NutrientMainToolbarDefaultsKt.getSideSystemBars(composerImpl, 0);
            CombinedWindowInsets combinedWindowInsets = new CombinedWindowInsets(windowInsets, sideSystemBars);
            composerImpl.end(false);
            windowInsets = combinedWindowInsets;
        } else {
            // This empty group gives the else branch the same group shape as the branch above.
            // Without it, switching includesSideSystemBars would misalign remembered state.
            composerImpl.startReplaceGroup(-987243904);
            composerImpl.end(false);
        }
        composerImpl.end(false);
        return windowInsets;
    }

    /**
     * Returns -i, so 56 becomes -56. Integer.MIN_VALUE stays unchanged because its negation
     * overflows.
     */
    public static int negateExitOffset(int i) {
        return negateExitOffsetValue(i);
    }

    public static int negateEnterOffset(int i) {
        return negateEnterOffsetValue(i);
    }

    private static final int negateExitOffsetValue(int i) {
        return -i;
    }

    private static final int negateEnterOffsetValue(int i) {
        return -i;
    }

    /**
     * This is an unchecked cast. The collected state must hold a ToolbarFrame, or a
     * ClassCastException is thrown.
     */
    private static final ToolbarFrame frameValue(MutableState mutableState) {
        return (ToolbarFrame) mutableState.getValue();
    }
}
