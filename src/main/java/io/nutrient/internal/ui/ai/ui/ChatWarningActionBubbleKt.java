/*
 * Shows a warning inside a full-width card with 20 dp rounded corners in the chat background
 * color, with the message text above a right-aligned retry button. ChatWarningActionBubble checks
 * its required arguments, sets up an end-aligned outer column node with 4 dp padding, and hands
 * the card a remembered content lambda built from the colors, message, modifier, click handler and
 * label. actionBubbleContentBody takes those same values and emits a 12 dp padded, centered column
 * holding the message and a full-width row with the button, whose label lambda carries the text
 * that retryLabelText shows. The preview supplies a fixed color scheme and a remembered no-op
 * click.
 */
package io.nutrient.internal.ui.ai.ui;

import com.pspdfkit.compose.theme.AiAssistantColorScheme;

import unnamed.ColorDefaults;
import unnamed.BasicText;
import unnamed.ComposeNodeKeys;
import unnamed.ComposeNodeKey;
import unnamed.ComposerSentinel;
import unnamed.Composer;
import unnamed.ColorStateHelper;
import unnamed.ModifierCompanion;
import unnamed.ComposerImpl;
import unnamed.ComposableLambdas;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposeNodeFactory;
import unnamed.EmptyModifierHolder;
import unnamed.ComposeFunction1;
import unnamed.Function0;
import unnamed.Alignment;
import unnamed.Arrangements;
import unnamed.CompositionLocalMap;
import unnamed.Modifier;
import unnamed.Unit;
import unnamed.PaddingModifiers;
import unnamed.IntBoxing;
import unnamed.BoundsHelper;
import unnamed.ComposedModifier;
import unnamed.AlignmentConstants;
import unnamed.Color2;
import unnamed.RecomposeScope;
import unnamed.ButtonDefaults;
import unnamed.ButtonColorFactory;
import unnamed.Button;
import unnamed.ComposerInternals;
import unnamed.RetryLabelContent;
import unnamed.ActionBubbleContent;
import unnamed.BoxHelper;
import unnamed.RowColumnHelper;
import unnamed.RowMeasurePolicy;
import unnamed.AlignmentVertical;
import unnamed.ComposerSetter;
import unnamed.ComposerSetterHelper;
import unnamed.SheetUtils;
import unnamed.WarningBubbleRecomposeBlock;
import unnamed.ColumnScope;
import unnamed.EmptyRetryClick;
import unnamed.ScopeUpdateBlock;
import unnamed.ButtonContentScope;

/**
 * A chat warning bubble with an action button that appears as a chat bubble. This composable
 * displays a warning message with a retry action button and styling similar to a chat bubble.
 */
public final class ChatWarningActionBubbleKt {

    public static final void ChatWarningActionBubble(
        Modifier modifier,
        AiAssistantColorScheme colors,
        String warningMessage,
        String retryButtonLabel,
        ComposeFunction1 onRetryClick,
        Composer composer,
        int changed,
        int defaultsMask
    ) {
        // Every argument except the modifier is required: each getClass call throws
        // NullPointerException on null before any group is started.
        colors.getClass();
        warningMessage.getClass();
        retryButtonLabel.getClass();
        onRetryClick.getClass();

        ComposerImpl composer1 = (ComposerImpl) composer;
        composer1.startRestartGroup(405514431);

        // Slots follow the three-bit pattern; only the modifier can be defaulted (defaultsMask bit
        // 0), and the click handler is compared by instance rather than by equality.
        int mask = changed;
        if ((defaultsMask & 1) != 0) {
            mask |= 6;
        } else if ((changed & 6) == 0) {
            mask |= composer1.changed(modifier) ? 4 : 2;
        }

        if ((changed & 48) == 0) {
            mask |= composer1.changed(colors) ? 32 : 16;
        }

        if ((changed & 384) == 0) {
            mask |= composer1.changed(warningMessage) ? 256 : 128;
        }

        if ((changed & 3072) == 0) {
            mask |= composer1.changed(retryButtonLabel) ? 2048 : 1024;
        }

        if ((changed & 24576) == 0) {
            mask |= composer1.changedInstance(onRetryClick) ? 16384 : 8192;
        }

        Modifier mod = modifier;
        int number4 = mask & 1;
        // 9362 is 2 in each of the five slots (2+16+128+1024+8192); the body may be skipped only
        // when every argument reported unchanged and bit 0 is clear.
        if (composer1.shouldExecute(number4, (mask & 9363) != 9362)) {
            if ((defaultsMask & 1) != 0) {
                mod = EmptyModifierHolder.INSTANCE;
            }

            // Full width is added after the caller's modifier and the 4 dp padding after that, so
            // the padding insets the card within the full width.
            Modifier typesBubbleModifier = mod.then(ModifierCompanion.FILL_MAX_WIDTH);
            Modifier finalBubbleModifier = PaddingModifiers.padding(typesBubbleModifier, 4.0F);

            // END alignment places the column's child, the card, at the trailing edge.
            Alignment alignment = AlignmentConstants.END;
            ColumnMeasurePolicy columnPolicy = BoxHelper.columnMeasurePolicy(Arrangements.TOP, alignment, composer1, 48);

            // The key hash, composition locals and materialized modifier are read before the node
            // is started because the setters below apply them to that node.
            int hashKey = Long.hashCode(composer1.compoundKeyHash);
            CompositionLocalMap localMap = composer1.getCurrentCompositionLocalMap();
            Modifier composedModifier = ComposedModifier.materializeModifier(composer1, finalBubbleModifier);

            ComposerInternals.COMPANION.getClass();
            // A layout node is created on first insertion and the existing one reused afterwards;
            // it stays open until the end(true) after the card.
            composer1.startReusableNode();
            if (composer1.inserting) {
                composer1.createNode(ComposeNodeFactory.CONSTRUCTOR);
            } else {
                composer1.useNode();
            }

            // The setters give the node its measure policy, locals, key hash and modifier; the
            // same key constants are used again for the nested nodes in the content body.
            ComposeNodeKey policyKey = ComposeNodeKeys.SET_MEASURE_POLICY;
            ComposerSetter.set(composer1, policyKey, columnPolicy);
            ComposeNodeKey mapKey = ComposeNodeKeys.SET_COMPOSITION_LOCAL_MAP;
            ComposerSetter.set(composer1, mapKey, localMap);
            Integer boxedHash = hashKey;
            ComposeNodeKey hashKey2 = ComposeNodeKeys.SET_COMPOSITE_KEY_HASH;
            ComposerSetter.set(composer1, hashKey2, boxedHash);
            ComposerSetter.updateKeyHash(composer1);
            ComposeNodeKey modKey = ComposeNodeKeys.SET_MODIFIER;
            ComposerSetter.set(composer1, modKey, composedModifier);

            // The card's content is a remembered composable lambda with a fixed key. It also
            // carries the caller's modifier, which the content does not apply to the button row.
            BoundsHelper.card(
                null,
                ColorDefaults.roundedCornerShape(20.0F),
                ColorStateHelper.cardColors(colors.getChatBackground_0d7_KjU(), composer1),
                null,
                null,
                ComposableLambdas.rememberComposableLambda(
                    1603435991, new ActionBubbleContent(colors, warningMessage, mod, onRetryClick, retryButtonLabel), composer1
                ),
                composer1,
                196608,
                25
            );

            // Closes the column node opened above, after the card has been emitted as its child.
            composer1.end(true);
        } else {
            composer1.skipToGroupEnd();
        }

        // The restart block captures mod, which holds the empty modifier when it was defaulted,
        // together with the original changed and defaultsMask.
        RecomposeScope scope = composer1.endRestartGroup();
        if (scope != null) {
            int params = changed;
            scope.block = new WarningBubbleRecomposeBlock(
                mod, colors, warningMessage, retryButtonLabel, onRetryClick, params, defaultsMask
            );
        }
    }

    /**
     * Card content: two nodes, an inner column and a row inside it, are opened here and closed in
     * reverse order at the end.
     */
    private static final Unit actionBubbleContentBody(
        AiAssistantColorScheme colors,
        String warningMessage,
        Modifier mod,
        ComposeFunction1 onRetryClick,
        String retryButtonLabel,
        ColumnScope column,
        Composer composer,
        int changed
    ) {
        // A null column scope throws NullPointerException before anything is emitted.
        column.getClass();
        int mask = changed;
        int number4 = mask & 1;
        ComposerImpl composer1 = (ComposerImpl) composer;
        // The body is skipped only when mask & 17 is exactly 16, that is bit 4 set and bit 0
        // clear.
        if (composer1.shouldExecute(number4, (mask & 17) != 16)) {
            EmptyModifierHolder emptyModifier = EmptyModifierHolder.INSTANCE;
            // 12 dp padding on every side of the inner column keeps the text and button away from
            // the card edge.
            Modifier textModifier = PaddingModifiers.padding(emptyModifier, 12.0F);

            ColumnMeasurePolicy columnPolicy = BoxHelper.columnMeasurePolicy(
                Arrangements.TOP, AlignmentConstants.CENTER_HORIZONTALLY, composer1, 0
            );

            int hashKey = Long.hashCode(composer1.compoundKeyHash);
            CompositionLocalMap localMap = composer1.getCurrentCompositionLocalMap();
            Modifier composedModifier = ComposedModifier.materializeModifier(composer1, textModifier);

            // The node factory is kept in a local so that the nested row node below is created
            // from the same constructor.
            ComposerInternals.COMPANION.getClass();
            composer1.startReusableNode();
            boolean inserting = composer1.inserting;
            Function0 factory = ComposeNodeFactory.CONSTRUCTOR;
            if (inserting) {
                composer1.createNode(factory);
            } else {
                composer1.useNode();
            }

            ComposeNodeKey policyKey = ComposeNodeKeys.SET_MEASURE_POLICY;
            ComposerSetter.set(composer1, policyKey, columnPolicy);
            ComposeNodeKey mapKey = ComposeNodeKeys.SET_COMPOSITION_LOCAL_MAP;
            ComposerSetter.set(composer1, mapKey, localMap);
            Integer boxedHash = hashKey;
            ComposeNodeKey hashKey2 = ComposeNodeKeys.SET_COMPOSITE_KEY_HASH;
            ComposerSetter.set(composer1, hashKey2, boxedHash);
            ComposerSetter.updateKeyHash(composer1);
            ComposeNodeKey modKey = ComposeNodeKeys.SET_MODIFIER;
            ComposerSetter.set(composer1, modKey, composedModifier);

            // Only the fourth padding value is given, 4 dp, separating the message from the button
            // row under it, while the other three keep their defaults.
            Modifier finalTextModifier = PaddingModifiers.paddingWithDefaults(emptyModifier, 0.0F, 0.0F, 0.0F, 4.0F, 7);
            // The message is set at 16 sp in the scheme's text color.
            long fontSize = SheetUtils.sp(16);
            BasicText.text(
                warningMessage,
                finalTextModifier,
                colors.getTextColor_0d7_KjU(),
                fontSize,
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
                composer1,
                24624,
                0,
                262120
            );

            // The row starts from an empty modifier, so the caller's modifier applies only to the
            // outer column.
            Modifier rowModifier = emptyModifier.then(ModifierCompanion.FILL_MAX_WIDTH);

            // The row pushes its children to the end edge and centers them vertically, so the
            // button sits at the trailing side of the full-width row.
            AlignmentVertical centerVertically = AlignmentConstants.CENTER_VERTICALLY;
            RowMeasurePolicy rowPolicy = RowColumnHelper.rowMeasurePolicy(
                Arrangements.END, centerVertically, composer1, 6
            );

            int rowHashKey = Long.hashCode(composer1.compoundKeyHash);
            CompositionLocalMap rowLocalMap = composer1.getCurrentCompositionLocalMap();
            Modifier rowComposedModifier = ComposedModifier.materializeModifier(composer1, rowModifier);

            // This row node opens inside the still-open column node, making it the column's second
            // child after the text.
            composer1.startReusableNode();
            if (composer1.inserting) {
                composer1.createNode(factory);
            } else {
                composer1.useNode();
            }

            ComposerSetter.set(composer1, policyKey, rowPolicy);
            ComposerSetter.set(composer1, mapKey, rowLocalMap);
            // setCompositeKeyHash stands in for the separate set and updateKeyHash steps used on
            // the outer nodes.
            ComposerSetterHelper.setCompositeKeyHash(rowHashKey, composer1, hashKey2, composer1);
            ComposerSetter.set(composer1, modKey, rowComposedModifier);

            ButtonDefaults buttonDefaults = ButtonColorFactory.DEFAULTS;
            // The button calls onRetryClick when pressed, takes its background from the retry
            // button color and its content color from the own-message text color, and gets its
            // label from a remembered lambda holding retryButtonLabel.
            Button.button(
                onRetryClick,
                null,
                false,
                null,
                ButtonColorFactory.buttonColors(
                    colors.getRetryButtonBackgroundColor_0d7_KjU(),
                    colors.getMineChatTextColor_0d7_KjU(),
                    composer1,
                    12
                ),
                null,
                null,
                ComposableLambdas.rememberComposableLambda(-1565926707, new RetryLabelContent(retryButtonLabel, (byte) 0), composer1),
                composer1,
                805306368,
                494
            );

            // The first end closes the row and the second the inner column; dropping or swapping
            // either would misnest every node that follows.
            composer1.end(true);
            composer1.end(true);
        } else {
            composer1.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Button label: emits the label with default text styling, throws on a null row scope, and
     * skips under the same 17/16 flag test as the card content.
     */
    private static final Unit retryLabelText(
        String retryButtonLabel,
        ButtonContentScope rowScope,
        Composer composer,
        int changed
    ) {
        rowScope.getClass();
        int mask = changed;
        int number4 = mask & 1;
        ComposerImpl composer1 = (ComposerImpl) composer;
        if (composer1.shouldExecute(number4, (mask & 17) != 16)) {
            BasicText.text(
                retryButtonLabel,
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
                composer1,
                0,
                0,
                262142
            );
        } else {
            composer1.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry point that replays the bubble with the captured arguments and bit 0 forced so
     * the body runs; unusedFlags is ignored.
     */
    private static final Unit recomposeChatWarningActionBubble(
        Modifier modifier,
        AiAssistantColorScheme colors,
        String warningMessage,
        String retryButtonLabel,
        ComposeFunction1 onRetryClick,
        int changed,
        int defaultsMask,
        Composer composer,
        int unusedFlags
    ) {
        ChatWarningActionBubble(
            modifier, colors, warningMessage, retryButtonLabel, onRetryClick, composer,
            IntBoxing.updateChangedFlags(changed | 1), defaultsMask
        );
        return Unit.INSTANCE;
    }

    /**
     * Preview for [ChatWarningActionBubble].
     */
    public static final void ChatWarningActionBubblePreview(Composer composer, int changed) {
        // The preview builds a fixed color scheme from fifteen constructor arguments and a sample
        // offline message.
        ComposerImpl composer1 = (ComposerImpl) composer;
        composer1.startRestartGroup(-1122097846);

        if (composer1.shouldExecute(changed & 1, changed != 0)) {
            AiAssistantColorScheme colors = new AiAssistantColorScheme(
                Color2.White,
                Color2.LightGray,
                Color2.LightGray,
                Color2.DarkGray,
                Color2.DarkGray,
                Color2.Blue,
                Color2.White,
                Color2.DarkGray,
                Color2.LightGray,
                Color2.Blue,
                Color2.Black,
                Color2.Black,
                Color2.Black,
                Color2.Unspecified,
                null
            );
            String message = "The Internet connection appears to be offline.";
            String retryLabel = "Retry";

            // The no-op click is stored once and read back on later compositions, so
            // changedInstance sees the same instance and the click slot stays unchanged.
            Object lastKey = composer1.rememberedValue();
            if (lastKey == ComposerSentinel.EMPTY) {
                lastKey = new EmptyRetryClick((byte) 18);
                composer1.updateRememberedValue(lastKey);
            }
            ComposeFunction1 emptyClick = (ComposeFunction1) lastKey;

            // 28080 sets both low bits in the colors, message, label and click slots (48 + 384 +
            // 3072 + 24576), so none of them are compared; defaults mask 1 turns the null modifier
            // into the empty one.
            ChatWarningActionBubble(null, colors, message, retryLabel, emptyClick, composer1, 28080, 1);
        } else {
            composer1.skipToGroupEnd();
        }

        RecomposeScope scope = composer1.endRestartGroup();
        if (scope != null) {
            scope.block = new ScopeUpdateBlock(changed, (byte) 17);
        }
    }

    /**
     * No-op click body that only returns Unit.
     */
    private static final Unit previewRetryClick() {
        return Unit.INSTANCE;
    }

    private static final Unit recomposeChatWarningActionBubblePreview(int changed, Composer composer, int unusedFlags) {
        ChatWarningActionBubblePreview(composer, IntBoxing.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Public static forwarders, this one and those below, give code outside this class access to
     * the private bodies with unchanged arguments.
     */
    public static Unit recomposeBubble(
        Modifier modifier,
        AiAssistantColorScheme colors,
        String warningMessage,
        String retryButtonLabel,
        ComposeFunction1 onRetryClick,
        int changed,
        int defaultsMask,
        Composer composer,
        int unusedFlags
    ) {
        return recomposeChatWarningActionBubble(
            modifier, colors, warningMessage, retryButtonLabel, onRetryClick, changed, defaultsMask, composer, unusedFlags
        );
    }

    public static Unit bubbleContent(
        AiAssistantColorScheme colors,
        String warningMessage,
        Modifier mod,
        ComposeFunction1 onRetryClick,
        String retryButtonLabel,
        ColumnScope column,
        Composer composer,
        int changed
    ) {
        return actionBubbleContentBody(colors, warningMessage, mod, onRetryClick, retryButtonLabel, column, composer, changed);
    }

    public static Unit onPreviewRetry() {
        return previewRetryClick();
    }

    public static Unit retryLabel(String retryButtonLabel, ButtonContentScope rowScope, Composer composer, int changed) {
        return retryLabelText(retryButtonLabel, rowScope, composer, changed);
    }

    public static Unit recomposePreview(int changed, Composer composer, int unusedFlags) {
        return recomposeChatWarningActionBubblePreview(changed, composer, unusedFlags);
    }
}
