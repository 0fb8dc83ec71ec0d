/*
 * Draws the AI Assistant input bar: a row holding a weighted text field and a round send button
 * inside a box. The caller's query and cursor index are turned into a remembered text field value
 * that is rebuilt only when the query parameter changes. The send button is enabled and coloured
 * only when the caller allows sending and the field text is non-empty. Two previews feed the bar
 * fixed colours and remembered no-op callbacks. The public static methods at the end forward to
 * the private bodies used by the composable lambdas and restart scopes.
 */
package io.nutrient.internal.ui.ai.ui;

import com.pspdfkit.R;
import com.pspdfkit.compose.theme.AiAssistantColorScheme;

import io.nutrient.internal.ui.ai.AiAssistantViewModel;

import unnamed.AlignElement;
import unnamed.Alignments;
import unnamed.Arrangements;
import unnamed.BackgroundModifier;
import unnamed.BottomBarRestartLambda;
import unnamed.BoxMeasurer;
import unnamed.ClipModifiers;
import unnamed.ColorSchemeLambda;
import unnamed.Colors;
import unnamed.ComposableLambdas;
import unnamed.ComposeFunction1;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeInitializer;
import unnamed.ComposeNodeKeys;
import unnamed.ComposeNodeSetter;
import unnamed.ComposeUiHelpers;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetterHelper;
import unnamed.CompositionLocalMap;
import unnamed.EmptyComposerValue;
import unnamed.EmptyModifierHolder;
import unnamed.FocusRequester;
import unnamed.Function1;
import unnamed.IconButtons;
import unnamed.IconComposable;
import unnamed.InsetsModifiers;
import unnamed.LayoutHelpers;
import unnamed.MeasurePolicyHolder;
import unnamed.Modifier;
import unnamed.ModifierElements;
import unnamed.ModifierMaterializer;
import unnamed.NoOpClickLambda;
import unnamed.NodeUpdater;
import unnamed.NutrientTheme;
import unnamed.PainterBase;
import unnamed.PainterResources;
import unnamed.PreviewRestartLambda;
import unnamed.RecomposeFlags;
import unnamed.RecomposeScope;
import unnamed.RectangleShapes;
import unnamed.RoundedShape;
import unnamed.RoundedShapes;
import unnamed.RowMeasurePolicies;
import unnamed.RowMeasurePolicy;
import unnamed.SendIconLambda;
import unnamed.TextComposable;
import unnamed.TextFieldColorDefaults;
import unnamed.TextFieldColors;
import unnamed.TextFieldValue;
import unnamed.TextFields;
import unnamed.TextStyle;
import unnamed.ThemeLocals;
import unnamed.Unit;
import unnamed.ValueChangeLambda;
import unnamed.VerticalAlignment;
import unnamed.WeightElement;

/**
 * Stateless holder of the bottom bar composable, its placeholder and icon bodies, and two
 * previews.
 */
public final class AiAssistantBottomBarKt {
    /**
     * Bottom bar for the AI Assistant containing the message input and send button.
     *
     * @param modifier Modifier to apply to the bottom bar.
     * @param query Current query text and cursor position.
     * @param sendButtonEnabled Indicates if the send button should be enabled.
     * @param colorScheme The color scheme used for the AI Assistant UI.
     * @param onFocusRequest Focus requester attached to the input field.
     * @param onQueryChange Called when the query value changes.
     * @param onSendClick Called when the send button is clicked.
     */
    public static final void AiAssistantBottomBar(
            Modifier modifier,
            AiAssistantViewModel.TextSelection query,
            boolean sendButtonEnabled,
            AiAssistantColorScheme colorScheme,
            FocusRequester onFocusRequest,
            Function1 onQueryChange,
            ComposeFunction1 onSendClick,
            Composer composer,
            int changed,
            int defaults
    ) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(997682189);
        // Bit 0 of defaults means the caller left the modifier at its default; the real default is
        // substituted later, inside the execute branch.
        int modifierDefault = defaults & 1;
        int dirty;
        Modifier currentModifier;
        // Compose change tracking for each parameter.
        if (modifierDefault != 0) {
            // A defaulted modifier is marked with both bits of its slot, so no change check is
            // made for it.
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (composerImpl.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            // Each parameter owns a two-bit slot in dirty, where the higher bit means changed and
            // the lower bit means unchanged. Bit 0x40 makes the query be compared by instance
            // rather than by equality.
            dirty |= ((changed & 0x40) == 0 ? composerImpl.changed(query) : composerImpl.changedInstance(query)) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changed(sendButtonEnabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.changed(colorScheme) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.changed(onFocusRequest) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composerImpl.changedInstance(onQueryChange) ? 131072 : 65536;
        }
        // The send callback occupies the last slot, at 0x180000, which gives the final flag word
        // used below.
        int dirtyFlags = (changed & 0x180000) == 0
                ? dirty | (composerImpl.changedInstance(onSendClick) ? 1048576 : 524288)
                : dirty;
        // When every slot reports unchanged (2+16+128+1024+8192+65536+524288 = 599186), the masked
        // flags equal 599186 and the body may be skipped.
        if (composerImpl.shouldExecute(dirtyFlags & 1, (dirtyFlags & 0x92493) != 599186)) {
            Modifier emptyModifier = EmptyModifierHolder.INSTANCE;
            if (modifierDefault != 0) {
                currentModifier = emptyModifier;
            }
            // This is 1 when the query slot reads 32 (changed), or when the instance bit 0x40 is
            // set and the composer now reports a change. Otherwise the remembered value is reused.
            int queryChanged = (dirtyFlags & 0x70) != 32 && ((dirtyFlags & 0x40) == 0 || !composerImpl.changed(query)) ? 0 : 1;
            Object remembered = composerImpl.rememberedValue();
            // The value is built on first composition or after a query change. Edits the field
            // reports through onQueryChange only reach it after the caller passes a new query back
            // in.
            if (queryChanged != 0 || remembered == ComposerSentinel.EMPTY) {
                int selectionIndex = query.getSelectionIndex();
                // The selection is collapsed to a cursor at the query's index. For example, index
                // 3 gives the range 3..3.
                remembered = new TextFieldValue(4, query.getQuery(), LayoutHelpers.textRange(selectionIndex, selectionIndex));
                composerImpl.updateRememberedValue(remembered);
            }
            TextFieldValue textFieldValue = (TextFieldValue) remembered;
            // Wraps the caller's modifier in this order: the bar element, a clip with 12-unit top
            // corners and square bottom corners, the chat background, the bar window insets, then
            // 10 units of padding.
            Modifier rowModifier = LayoutHelpers.padding(InsetsModifiers.windowInsetsPadding(BackgroundModifier.background(
                    ClipModifiers.clip(currentModifier.then(ModifierElements.BAR_ELEMENT),
                            RoundedShapes.roundedCornerShapeWithDefaults(12.0F, 12.0F, 0.0F, 0.0F, 12)),
                    colorScheme.getChatBackground_0d7_KjU(), RectangleShapes.RECTANGLE), InsetsModifiers.BAR_INSETS), 10.0F);
            RowMeasurePolicy rowMeasurePolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangements.START,
                    Alignments.ROW_VERTICAL_ALIGNMENT, composerImpl, 6);
            // Captured before the node is opened so the row node receives the composite key hash
            // of this position.
            int rowKeyHash = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap rowLocals = composerImpl.getCurrentCompositionLocalMap();
            Modifier rowMaterialized = ModifierMaterializer.materialize(composerImpl, rowModifier);
            composerImpl.startReusableNode();
            boolean inserting = composerImpl.inserting;
            ComposeNodeInitializer nodeConstructor = ComposeNodeFactory.CONSTRUCTOR;
            // A new layout node is created on first insertion; on later compositions the existing
            // node is reused.
            if (inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            // Measure policy, composition locals, key hash and the materialized modifier are
            // written to the node in this order. The same setters are reused for the box below.
            ComposeNodeSetter setMeasurePolicy = ComposeNodeKeys.SET_MEASURE_POLICY;
            NodeUpdater.set(composerImpl, setMeasurePolicy, rowMeasurePolicy);
            ComposeNodeSetter setLocals = ComposeNodeKeys.SET_RESOLVED_COMPOSITION_LOCALS;
            NodeUpdater.set(composerImpl, setLocals, rowLocals);
            Integer rowKeyHashBoxed = rowKeyHash;
            ComposeNodeSetter setKeyHash = ComposeNodeKeys.SET_COMPOSITE_KEY_HASH;
            NodeUpdater.set(composerImpl, setKeyHash, rowKeyHashBoxed);
            NodeUpdater.reconcileKeyHash(composerImpl);
            ComposeNodeSetter setModifier = ComposeNodeKeys.SET_MODIFIER;
            NodeUpdater.set(composerImpl, setModifier, rowMaterialized);
            // Weight 1 with fill lets the field take all row width left over after the send
            // button. The caller's focus requester is attached so the caller can move focus into
            // the field.
            Modifier textFieldModifier = ComposeUiHelpers.focusRequester(new WeightElement(1.0F, true), onFocusRequest);
            TextStyle textStyle = ((NutrientTheme) composerImpl.consume(ThemeLocals.LOCAL_THEME)).typography.textFieldStyle;
            RoundedShape textFieldShape = RoundedShapes.roundedCornerShape(28.0F);
            // The same background and text colours are passed for the focused, unfocused and
            // disabled states, so the field does not change colour between them.
            long focusedBackground = colorScheme.getTextFieldBackgroundColor_0d7_KjU();
            long disabledBackground = colorScheme.getTextFieldBackgroundColor_0d7_KjU();
            long unfocusedBackground = colorScheme.getTextFieldBackgroundColor_0d7_KjU();
            long focusedText = colorScheme.getTextFieldTextColor_0d7_KjU();
            long disabledText = colorScheme.getTextFieldTextColor_0d7_KjU();
            long unfocusedText = colorScheme.getTextFieldTextColor_0d7_KjU();
            long transparent = Colors.TRANSPARENT;
            TextFieldColors textFieldColors = TextFieldColorDefaults.colors(focusedText, unfocusedText, disabledText,
                    focusedBackground, unfocusedBackground, disabledBackground, 0L, transparent, transparent, transparent,
                    0L, 0L, composerImpl, 2147469192);
            // The remembered lambda supplies the placeholder drawn with the scheme's hint colour.
            // Shifting right by 12 moves the onQueryChange slot (0x30000) down to 0x30, the flag
            // position of the text field's second argument.
            TextFields.textField(textFieldValue, onQueryChange, textFieldModifier, false, textStyle,
                    ComposableLambdas.rememberComposableLambda(942272940, new ColorSchemeLambda(colorScheme, (byte) 2), composerImpl),
                    null, null, null, false, 0, 0, textFieldShape, textFieldColors, composerImpl,
                    dirtyFlags >> 12 & 0x70 | 0xc00000, 0, 2096984);
            VerticalAlignment buttonAlignment = Alignments.BUTTON_VERTICAL_ALIGNMENT;
            AlignElement alignElement = new AlignElement(buttonAlignment);
            // The box that holds the send button is aligned vertically inside the row by its own
            // align element.
            MeasurePolicyHolder boxMeasurePolicy = BoxMeasurer.boxMeasurePolicy(Alignments.BOX_CONTENT_ALIGNMENT, false);
            int boxKeyHash = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap boxLocals = composerImpl.getCurrentCompositionLocalMap();
            Modifier boxMaterialized = ModifierMaterializer.materialize(composerImpl, alignElement);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            NodeUpdater.set(composerImpl, setMeasurePolicy, boxMeasurePolicy);
            NodeUpdater.set(composerImpl, setLocals, boxLocals);
            ComposerSetterHelper.setCompositeKeyHash(boxKeyHash, composerImpl, setKeyHash, composerImpl);
            NodeUpdater.set(composerImpl, setModifier, boxMaterialized);
            // Sending needs both the enabled flag and a non-empty query.
            boolean canSend;
            // With sending allowed but text empty, for example a fresh empty query, canSend is
            // false and the button stays disabled.
            if (sendButtonEnabled && textFieldValue.annotatedString.text.length() > 0) {
                canSend = true;
            } else {
                canSend = false;
            }
            // A disabled button takes the text field background colour, so only its icon stands
            // out.
            long buttonColor = canSend
                    ? colorScheme.getSubmitButtonEnabledColor_0d7_KjU()
                    : colorScheme.getTextFieldBackgroundColor_0d7_KjU();
            IconButtons.iconButton(onSendClick,
                    BackgroundModifier.background(LayoutHelpers.paddingWithDefaults(emptyModifier, 8.0F, 0.0F, 0.0F, 4.0F, 6),
                            buttonColor, RoundedShapes.CIRCLE),
                    canSend, null, null, null,
                    ComposableLambdas.rememberComposableLambda(429097493, new SendIconLambda(canSend, colorScheme), composerImpl),
                    composerImpl, dirtyFlags >> 18 & 0xe | 0x180000, 56);
            // The first end closes the box node and the second closes the row node. Swapping or
            // dropping either would leave the node tree unbalanced.
            composerImpl.end(true);
            composerImpl.end(true);
        } else {
            // With nothing changed, the previous output of this group is kept as it is.
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // Restarts re-invoke the bar with the resolved modifier and the original changed and
            // defaults words.
            scope.block = new BottomBarRestartLambda(currentModifier, query, sendButtonEnabled, colorScheme, onFocusRequest,
                    onQueryChange, onSendClick, changed, defaults);
        }
    }

    /**
     * Placeholder content for the text field: the localized prompt string in the scheme's hint
     * colour.
     */
    private static final Unit AiAssistantBottomBar$lambda$1$0(AiAssistantColorScheme colorScheme, Composer composer, int changed) {
        // A changed value whose low two bits equal 2 means the parent reported no change, so the
        // content may be skipped.
        boolean shouldRender = (changed & 3) != 2;
        int skipFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(skipFlag, shouldRender)) {
            long hintColor = colorScheme.getTextFieldHintColor_0d7_KjU();
            TextComposable.text(ComposeUiHelpers.stringResource(composerImpl, R.string.pspdf__ai_assistant_type_something), null,
                    hintColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Send arrow icon, labelled "Send message" for accessibility.
     */
    private static final Unit AiAssistantBottomBar$lambda$1$1$0(boolean canSend, AiAssistantColorScheme colorScheme,
            Composer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int skipFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(skipFlag, shouldRender)) {
            // The arrow uses the inner chat text colour when sending is possible and the hint
            // colour otherwise, matching the button background choice.
            long tint = canSend ? colorScheme.getInnerChatTextColor_0d7_KjU() : colorScheme.getTextFieldHintColor_0d7_KjU();
            IconComposable.icon(PainterResources.painterResource(R.drawable.pspdf__up_arrow, composerImpl, 0), "Send message", null,
                    tint, composerImpl, PainterBase.$stable | 0x30, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry: the low bit is set in changed before the flags are updated and the bar is
     * composed again with the captured arguments.
     */
    private static final Unit AiAssistantBottomBar$lambda$2(Modifier modifier, AiAssistantViewModel.TextSelection query,
            boolean sendButtonEnabled, AiAssistantColorScheme colorScheme, FocusRequester onFocusRequest,
            Function1 onQueryChange, ComposeFunction1 onSendClick, int changed, int defaults, Composer composer, int force) {
        AiAssistantBottomBar(modifier, query, sendButtonEnabled, colorScheme, onFocusRequest, onQueryChange, onSendClick,
                composer, RecomposeFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Preview with an empty query. Sending is allowed, yet the button renders disabled because the
     * text is empty.
     */
    public static final void AiAssistantBottomBarPreview_WithEmptyQuery(Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1201158332);
        if (composerImpl.shouldExecute(changed & 1, changed != 0)) {
            AiAssistantViewModel.TextSelection selection = new AiAssistantViewModel.TextSelection("", 0);
            long white = Colors.WHITE;
            long lightGray = Colors.LIGHT_GRAY;
            long gray = Colors.GRAY;
            long blue = Colors.BLUE;
            long darkGray = Colors.DARK_GRAY;
            // The colour scheme is built from a fixed palette so the preview needs no theme.
            AiAssistantColorScheme colorScheme = new AiAssistantColorScheme(white, lightGray, lightGray, gray, gray, blue,
                    white, gray, lightGray, blue, darkGray, darkGray, darkGray, Colors.BLACK, null);
            // The focus requester and both callbacks are remembered in three slots read one after
            // another, so each is created only on first composition.
            Object rememberedFocusRequester = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.EMPTY;
            if (rememberedFocusRequester == empty) {
                rememberedFocusRequester = new FocusRequester();
                composerImpl.updateRememberedValue(rememberedFocusRequester);
            }
            FocusRequester focusRequester = (FocusRequester) rememberedFocusRequester;
            Object rememberedQueryChange = composerImpl.rememberedValue();
            if (rememberedQueryChange == empty) {
                rememberedQueryChange = new ValueChangeLambda((byte) 4);
                composerImpl.updateRememberedValue(rememberedQueryChange);
            }
            Function1 onQueryChange = (Function1) rememberedQueryChange;
            Object rememberedSendClick = composerImpl.rememberedValue();
            if (rememberedSendClick == empty) {
                rememberedSendClick = new NoOpClickLambda((byte) 3);
                composerImpl.updateRememberedValue(rememberedSendClick);
            }
            AiAssistantBottomBar(null, selection, true, colorScheme, focusRequester, onQueryChange,
                    (ComposeFunction1) rememberedSendClick, composerImpl,
                    AiAssistantViewModel.TextSelection.$stable << 3 | 0x1b6d80, 1);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = new PreviewRestartLambda(changed, (byte) 1);
        }
    }

    /**
     * Query-change callback for the empty-query preview; it ignores the new value, so typing does
     * not update the preview query.
     */
    private static final Unit AiAssistantBottomBarPreview_WithEmptyQuery$lambda$1$0(TextFieldValue it) {
        return Unit.INSTANCE;
    }

    private static final Unit AiAssistantBottomBarPreview_WithEmptyQuery$lambda$2$0() {
        return Unit.INSTANCE;
    }

    private static final Unit AiAssistantBottomBarPreview_WithEmptyQuery$lambda$3(int changed, Composer composer, int force) {
        AiAssistantBottomBarPreview_WithEmptyQuery(composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Preview with a three-line query. Its non-empty text enables and colours the send button.
     */
    public static final void AiAssistantBottomBarPreview_WithNonEmptyQuery(Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(1255025873);
        if (composerImpl.shouldExecute(changed & 1, changed != 0)) {
            AiAssistantViewModel.TextSelection selection = new AiAssistantViewModel.TextSelection(
                    "My first message\nhello\nmultiline", 0);
            long white = Colors.WHITE;
            long lightGray = Colors.LIGHT_GRAY;
            long gray = Colors.GRAY;
            long blue = Colors.BLUE;
            long darkGray = Colors.DARK_GRAY;
            AiAssistantColorScheme colorScheme = new AiAssistantColorScheme(white, lightGray, lightGray, gray, gray, blue,
                    white, gray, lightGray, blue, darkGray, darkGray, darkGray, Colors.BLACK, null);
            Object rememberedFocusRequester = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.EMPTY;
            if (rememberedFocusRequester == empty) {
                rememberedFocusRequester = new FocusRequester();
                composerImpl.updateRememberedValue(rememberedFocusRequester);
            }
            FocusRequester focusRequester = (FocusRequester) rememberedFocusRequester;
            Object rememberedQueryChange = composerImpl.rememberedValue();
            if (rememberedQueryChange == empty) {
                rememberedQueryChange = new ValueChangeLambda((byte) 3);
                composerImpl.updateRememberedValue(rememberedQueryChange);
            }
            Function1 onQueryChange = (Function1) rememberedQueryChange;
            Object rememberedSendClick = composerImpl.rememberedValue();
            if (rememberedSendClick == empty) {
                rememberedSendClick = new NoOpClickLambda((byte) 2);
                composerImpl.updateRememberedValue(rememberedSendClick);
            }
            AiAssistantBottomBar(null, selection, true, colorScheme, focusRequester, onQueryChange,
                    (ComposeFunction1) rememberedSendClick, composerImpl,
                    AiAssistantViewModel.TextSelection.$stable << 3 | 0x1b6d80, 1);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = new PreviewRestartLambda(changed, (byte) 0);
        }
    }

    /**
     * The non-empty preview likewise ignores edits.
     */
    private static final Unit AiAssistantBottomBarPreview_WithNonEmptyQuery$lambda$1$0(TextFieldValue it) {
        return Unit.INSTANCE;
    }

    private static final Unit AiAssistantBottomBarPreview_WithNonEmptyQuery$lambda$2$0() {
        return Unit.INSTANCE;
    }

    private static final Unit AiAssistantBottomBarPreview_WithNonEmptyQuery$lambda$3(int changed, Composer composer, int force) {
        AiAssistantBottomBarPreview_WithNonEmptyQuery(composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Public entry points that forward their arguments unchanged to the private bodies above.
     */
    public static Unit bottomBarRestartBody(Modifier modifier, AiAssistantViewModel.TextSelection query,
            boolean sendButtonEnabled, AiAssistantColorScheme colorScheme, FocusRequester onFocusRequest,
            Function1 onQueryChange, ComposeFunction1 onSendClick, int changed, int defaults, Composer composer, int force) {
        return AiAssistantBottomBar$lambda$2(modifier, query, sendButtonEnabled, colorScheme, onFocusRequest, onQueryChange,
                onSendClick, changed, defaults, composer, force);
    }

    public static Unit nonEmptyQueryValueChangeBody(TextFieldValue textFieldValue) {
        return AiAssistantBottomBarPreview_WithNonEmptyQuery$lambda$1$0(textFieldValue);
    }

    public static Unit nonEmptyQueryNoOpBody() {
        return AiAssistantBottomBarPreview_WithNonEmptyQuery$lambda$2$0();
    }

    public static Unit emptyQueryValueChangeBody(TextFieldValue textFieldValue) {
        return AiAssistantBottomBarPreview_WithEmptyQuery$lambda$1$0(textFieldValue);
    }

    public static Unit nonEmptyQueryRestartBody(int changed, Composer composer, int force) {
        return AiAssistantBottomBarPreview_WithNonEmptyQuery$lambda$3(changed, composer, force);
    }

    public static Unit sendIconBody(boolean canSend, AiAssistantColorScheme colorScheme, Composer composer, int changed) {
        return AiAssistantBottomBar$lambda$1$1$0(canSend, colorScheme, composer, changed);
    }

    public static Unit emptyQueryNoOpBody() {
        return AiAssistantBottomBarPreview_WithEmptyQuery$lambda$2$0();
    }

    public static Unit emptyQueryRestartBody(int changed, Composer composer, int force) {
        return AiAssistantBottomBarPreview_WithEmptyQuery$lambda$3(changed, composer, force);
    }

    public static Unit hintTextBody(AiAssistantColorScheme colorScheme, Composer composer, int changed) {
        return AiAssistantBottomBar$lambda$1$0(colorScheme, composer, changed);
    }
}
