/*
 * Renders one chat message as a rounded card containing Markdown text, an optional quoted-context
 * card, tappable suggestion cards and tappable link cards. It also renders a retry bubble variant
 * with an optional Retry button. Each restartable composable folds its incoming change flags and
 * its own comparisons into a dirty bit set, and lays out children only when some parameter slot
 * lacks its unchanged bit or a forced pass is requested; otherwise it skips to the group end. The
 * main and retry bubbles pass their card bodies as remembered lambdas that call this class's
 * public render helpers. After closing its restart group, each restartable function hands its
 * arguments to an update block. Suggestion and link click callbacks are kept as remembered values
 * and rebuilt only when the callback or the item instance changes, and the sender check picks both
 * the alignment and the color pair from the scheme.
 */
package io.nutrient.internal.ui.ai.ui;

import com.pspdfkit.compose.theme.AiAssistantColorScheme;

import io.nutrient.data.models.AdditionalContext;
import io.nutrient.data.models.CompletionResponse;
import io.nutrient.data.models.Issuer;
import io.nutrient.data.models.Link;
import io.nutrient.data.models.Suggestion;
import io.nutrient.internal.ui.ai.HelpersKt;
import io.nutrient.internal.ui.markdown.MarkdownTextViewKt;

import unnamed.AlignmentConstants;
import unnamed.AlignmentFunction;
import unnamed.AlignmentModifier;
import unnamed.ArrangementSpacing;
import unnamed.Arrangements;
import unnamed.BasicText;
import unnamed.ButtonDefaults;
import unnamed.ButtonScope;
import unnamed.ButtonStyle;
import unnamed.Buttons;
import unnamed.CardColorDefaults;
import unnamed.CardColors;
import unnamed.Cards;
import unnamed.ChatBubbleRecomposer;
import unnamed.ClickHandler;
import unnamed.ColorConstants;
import unnamed.ColumnMeasurePolicy;
import unnamed.ColumnPolicies;
import unnamed.ComposableLambda3;
import unnamed.ComposableLambdas;
import unnamed.ComposeNode;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKey;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.ComposerSetterHelper;
import unnamed.CompositionLocalMap;
import unnamed.ContentScope;
import unnamed.EmptyComposerValue;
import unnamed.FillModifier;
import unnamed.Function0;
import unnamed.Function1;
import unnamed.Function3;
import unnamed.HorizontalAlignment;
import unnamed.InnerContent;
import unnamed.InnerRecomposer;
import unnamed.LinkClickHandler;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.NodeConstructor;
import unnamed.NoOpHandler;
import unnamed.NutrientColorTheme;
import unnamed.PaddingModifiers;
import unnamed.PreviewCallback;
import unnamed.PreviewRecomposer;
import unnamed.RecomposeFlags;
import unnamed.RecomposeScope;
import unnamed.RetryBubbleRecomposer;
import unnamed.RetryLabelContent;
import unnamed.RoundedShape;
import unnamed.RoundedShapes;
import unnamed.RowMeasurePolicy;
import unnamed.RowPolicies;
import unnamed.ShapeDefaults;
import unnamed.SizeModifiers;
import unnamed.SuggestionClickHandler;
import unnamed.TextAppearance;
import unnamed.TextUnits;
import unnamed.ThemeLocals;
import unnamed.ObjectChecks;
import unnamed.Unit;

/**
 * Holds only static composable functions and their helpers, with no fields. All per-call state
 * (dirty flags, remembered values, restart scopes) lives in the Composer passed to each function.
 */
public final class ChatBubbleViewKt {
    /**
     * Draws quoted context as a full-width card whose container color is backgroundColor and whose
     * body text uses textColor. Bit 0 of defaults means the caller omitted modifier. Slot bits in
     * changed use a two-bit layout per parameter: 0x6 modifier, 0x30 text, 0x180 backgroundColor,
     * 0xc00 textColor, with bit 0 as the force bit.
     */
    private static final void ChatBubbleAdditionalContextView_eaDK9VM(Modifier modifier, String text, long backgroundColor,
            long textColor, Composer composer, int changed, int defaults) {
        // Starts from the caller's flags. Each slot the caller left undecided gets its low bit
        // (unchanged) or its high bit (changed) added below.
        int dirty = changed;
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-1050311420);
        int modifierDefault = defaults & 1;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            // An omitted modifier is marked with both slot bits (6), so it satisfies the unchanged
            // test and is not compared.
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            // The caller left this slot undecided, so the composer is asked: 4 if the modifier
            // differs from the last pass, 2 if it is the same.
            dirty = (impl.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        // Text uses the same pattern: 32 means changed and 16 means unchanged. The check is
        // skipped when the caller already filled bits 0x30.
        if ((changed & 0x30) == 0) {
            dirty |= impl.changed(text) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // Colors are packed longs, so the long overload of the change check is used.
            dirty |= impl.changedLong(backgroundColor) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.changedLong(textColor) ? 2048 : 1024;
        }
        // The mask 0x493 keeps the force bit plus the low bit of each of the four slots, and it
        // equals 1170 (0x492) only when every slot has its low bit and force is clear. Example:
        // all four unchanged gives 2+16+128+1024 = 1170, so the second argument is false and the
        // body is skipped unless forced. If the text changed, 32 replaces 16, the masked value
        // becomes 1154, and the body runs.
        if (impl.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            if (modifierDefault != 0) {
                // The default is substituted only in the executing branch. On a skip,
                // currentModifier stays as passed, and the restart block gets it with the same
                // defaults bit, so the substitution repeats on restart.
                currentModifier = ModifierCompanion.INSTANCE;
            }
            Modifier cardModifier = currentModifier.then(SizeModifiers.fillMaxWidth);
            long transparent;
            // Only the container color varies; the other three CardColors entries all share the
            // transparent constant.
            CardColors colors = new CardColors(backgroundColor, transparent = ColorConstants.transparent, transparent,
                    transparent);
            // The body is a remembered lambda under a fixed key, built from textColor and text
            // only. backgroundColor reaches the card solely through colors.
            ComposableLambda3 content = ComposableLambdas.rememberLambda(-290945162,
                    new InnerContent((byte) 2, textColor, text), impl);
            // The trailing ints are literal call-site flags and are not derived from dirty.
            Cards.card(cardModifier, ShapeDefaults.defaultShape, colors, null, null, content, impl, 196656, 24);
        } else {
            impl.skipToGroupEnd();
        }
        // A null scope means no restart scope was recorded, so the update block is installed only
        // when one exists.
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) {
            // The lambda captures this final copy, which holds either the passed modifier or the
            // substituted empty modifier, depending on which branch ran.
            Modifier restartModifier = currentModifier;
            scope.updateBlock = (nextComposer, nextChanged) -> updateAdditionalContextView(restartModifier, text,
                    backgroundColor, textColor, changed, defaults, (Composer) nextComposer, (Integer) nextChanged);
        }
    }

    /**
     * Body of the context card: the text is passed through HelpersKt.simplified, padded 12 on all
     * sides, and drawn at 16 sp in textColor. scope is only null-checked via getClass, which
     * throws NullPointerException for null.
     */
    private static final Unit ChatBubbleAdditionalContextView_eaDK9VM$lambda$0(String text, long textColor,
            ContentScope scope, Composer composer, int changed) {
        scope.getClass();
        // Only the pattern where bit 0x10 is set and bit 0 is clear makes execute false. Examples:
        // changed = 16 skips, while changed = 17 (forced) or 2 runs.
        boolean execute = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, execute)) {
            BasicText.text(HelpersKt.simplified(text), PaddingModifiers.padding(ModifierCompanion.INSTANCE, 12.0F),
                    textColor, TextUnits.sp(16), null, null, null, 0L, null, 0L, 2, false, 0, 0, null, null, impl,
                    24624, 384, 258024);
        } else {
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry, reached through updateAdditionalContextView. It re-runs the composable with
     * the original flags plus the force bit (changed | 1), passed through
     * RecomposeFlags.updateChangedFlags, and with the original defaults so omitted parameters are
     * substituted again. The incoming force argument is not used.
     */
    private static final Unit ChatBubbleAdditionalContextView_eaDK9VM$lambda$1(Modifier modifier, String text,
            long backgroundColor, long textColor, int changed, int defaults, Composer composer, int force) {
        ChatBubbleAdditionalContextView_eaDK9VM(modifier, text, backgroundColor, textColor, composer,
                RecomposeFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Clickable link card, at most 280 wide with 20-radius corners and transparent colors except
     * the container. Unlike ChatBubbleInnerView, onClick may be omitted via defaults bit 0x10, and
     * it occupies a fifth slot at bits 0x6000.
     */
    private static final void ChatBubbleInnerLinkView_t6yy7ic(Modifier modifier, String text, long backgroundColor,
            long textColor, Function0 onClick, Composer composer, int changed, int defaults) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(1996150200);
        int modifierDefault = defaults & 1;
        int dirty;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (impl.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.changed(text) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.changedLong(backgroundColor) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.changedLong(textColor) ? 2048 : 1024;
        }
        // Defaults bit 0x10 marks an omitted onClick, and bit 1 (value 1) marks an omitted
        // modifier.
        int onClickDefault = defaults & 0x10;
        Function0 currentOnClick;
        if (onClickDefault != 0) {
            // An omitted callback is marked static (both slot bits), so it is not compared.
            dirty |= 0x6000;
            currentOnClick = onClick;
        } else if ((changed & 0x6000) == 0) {
            currentOnClick = onClick;
            // Callbacks are compared by instance: 16384 when a different object is passed, 8192
            // when it is the same one.
            dirty |= impl.changedInstance(onClick) ? 16384 : 8192;
        } else {
            currentOnClick = onClick;
        }
        // 0x2493 adds the onClick low bit (8192) to the four-slot mask. Since 9362 =
        // 2+16+128+1024+8192, the body is skipped only when all five slots are unchanged and force
        // is clear.
        if (impl.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            if (modifierDefault != 0) {
                currentModifier = ModifierCompanion.INSTANCE;
            }
            if (onClickDefault != 0) {
                // An omitted onClick is replaced by a ClickHandler kept in the remembered slot. It
                // is built once, when the slot still holds the empty sentinel, and the same object
                // is reused on later passes.
                Object remembered = impl.rememberedValue();
                if (remembered == ComposerSentinel.empty) {
                    remembered = new ClickHandler((byte) 16);
                    impl.updateRememberedValue(remembered);
                }
                // The restart block receives currentOnClick, so after a restart the remembered
                // default is passed back explicitly while defaults still carries bit 0x10.
                currentOnClick = (Function0) remembered;
            }
            long transparent;
            // The last argument moves onClick's slot bits down for the card: dirty >> 12 & 0xe
            // turns bits 0x6000 into 0x6. Example: a changed onClick contributes 16384, which
            // becomes 4; an unchanged one contributes 8192, which becomes 2. The 0x6000000 part is
            // a fixed flag.
            Cards.clickableCard(currentOnClick, SizeModifiers.widthAtMost(currentModifier, 280.0F), false,
                    RoundedShapes.rounded(20.0F),
                    new CardColors(backgroundColor, transparent = ColorConstants.transparent, transparent, transparent),
                    null, ComposableLambdas.rememberLambda(-1079120915, new InnerContent((byte) 1, textColor, text), impl),
                    impl, dirty >> 12 & 0xe | 0x6000000);
        } else {
            impl.skipToGroupEnd();
        }
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) {
            // Restart data is kept in an InnerRecomposer that holds the arguments, the original
            // flags and defaults, and a trailing byte passed as given.
            scope.updateBlock = new InnerRecomposer(currentModifier, text, backgroundColor, textColor, currentOnClick,
                    changed, defaults, (byte) 1);
        }
    }

    /**
     * Takes no arguments and returns Unit without side effects.
     */
    private static final Unit ChatBubbleInnerLinkView_t6yy7ic$lambda$0$0() {
        return Unit.INSTANCE;
    }

    /**
     * Body of the link card. It draws simplified text with the same padding, color and 16 sp size
     * as the suggestion body, and differs from it only in literal option and flag arguments passed
     * to BasicText.
     */
    private static final Unit ChatBubbleInnerLinkView_t6yy7ic$lambda$1(String text, long textColor, ContentScope scope,
            Composer composer, int changed) {
        scope.getClass();
        boolean execute = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, execute)) {
            BasicText.text(HelpersKt.simplified(text), PaddingModifiers.padding(ModifierCompanion.INSTANCE, 12.0F),
                    textColor, TextUnits.sp(16), null, null, null, 0L, null, 0L, 2, false, 1, 0, null, null, impl,
                    24624, 24960, 241640);
        } else {
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for the link card, reached through updateChatBubbleInnerLinkView. Every
     * argument passes through unchanged except the flags, which gain the force bit.
     */
    private static final Unit ChatBubbleInnerLinkView_t6yy7ic$lambda$2(Modifier modifier, String text,
            long backgroundColor, long textColor, Function0 onClick, int changed, int defaults, Composer composer,
            int force) {
        ChatBubbleInnerLinkView_t6yy7ic(modifier, text, backgroundColor, textColor, onClick, composer,
                RecomposeFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Clickable suggestion card with the same look as the link card. onClick is required here, so
     * defaults governs only the modifier, and onClick is compared whenever the caller leaves bits
     * 0x6000 clear.
     */
    private static final void ChatBubbleInnerView_t6yy7ic(Modifier modifier, String text, long backgroundColor,
            long textColor, Function0 onClick, Composer composer, int changed, int defaults) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-1788418658);
        int modifierDefault = defaults & 1;
        int dirty;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (impl.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.changed(text) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.changedLong(backgroundColor) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.changedLong(textColor) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= impl.changedInstance(onClick) ? 16384 : 8192;
        }
        if (impl.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            if (modifierDefault != 0) {
                currentModifier = ModifierCompanion.INSTANCE;
            }
            long transparent;
            // onClick is passed straight to the card; with no default path, no remembered handler
            // is created here.
            Cards.clickableCard(onClick, SizeModifiers.widthAtMost(currentModifier, 280.0F), false,
                    RoundedShapes.rounded(20.0F),
                    new CardColors(backgroundColor, transparent = ColorConstants.transparent, transparent, transparent),
                    null, ComposableLambdas.rememberLambda(-719364525, new InnerContent((byte) 0, textColor, text), impl),
                    impl, dirty >> 12 & 0xe | 0x6000000);
        } else {
            impl.skipToGroupEnd();
        }
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) {
            // Restart data mirrors the link card's, with trailing byte 0 instead of 1.
            scope.updateBlock = new InnerRecomposer(currentModifier, text, backgroundColor, textColor, onClick, changed,
                    defaults, (byte) 0);
        }
    }

    /**
     * Suggestion card body: simplified text with padding 12, at 16 sp in textColor, using the same
     * 0x11 skip test as the other bodies.
     */
    private static final Unit ChatBubbleInnerView_t6yy7ic$lambda$0(String text, long textColor, ContentScope scope,
            Composer composer, int changed) {
        scope.getClass();
        boolean execute = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, execute)) {
            BasicText.text(HelpersKt.simplified(text), PaddingModifiers.padding(ModifierCompanion.INSTANCE, 12.0F),
                    textColor, TextUnits.sp(16), null, null, null, 0L, null, 0L, 2, false, 0, 0, null, null, impl,
                    24624, 384, 258024);
        } else {
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for the suggestion card, reached through updateChatBubbleInnerView. Only the
     * flags change, gaining the force bit.
     */
    private static final Unit ChatBubbleInnerView_t6yy7ic$lambda$1(Modifier modifier, String text, long backgroundColor,
            long textColor, Function0 onClick, int changed, int defaults, Composer composer, int force) {
        ChatBubbleInnerView_t6yy7ic(modifier, text, backgroundColor, textColor, onClick, composer,
                RecomposeFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Public entry for one chat message. scheme, response, onSuggestion and onLink must be
     * non-null. modifier may be omitted via defaults bit 0, and selectable via bit 0x20, which
     * turns it on. The outer column fills the width with padding 4 while the card inside is at
     * most 280 wide, so the column alignment decides which side a short message sits on.
     */
    public static final void ChatBubbleView(Modifier modifier, AiAssistantColorScheme scheme,
            CompletionResponse response, Function1 onSuggestion, Function1 onLink, boolean selectable,
            Composer composer, int changed, int defaults) {
        // Each getClass call throws NullPointerException for null before the restart group is
        // opened, so a null argument fails without touching composer state.
        scheme.getClass();
        response.getClass();
        onSuggestion.getClass();
        onLink.getClass();
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-596516794);
        int modifierDefault = defaults & 1;
        int dirty;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (impl.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.changed(scheme) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // Bit 0x200 in the incoming flags switches the response comparison from changed to
            // changedInstance. In both cases 256 means changed and 128 means unchanged.
            dirty |= ((changed & 0x200) == 0 ? impl.changed(response) : impl.changedInstance(response)) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.changedInstance(onSuggestion) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= impl.changedInstance(onLink) ? 16384 : 8192;
        }
        int selectableDefault = defaults & 0x20;
        if (selectableDefault != 0) {
            // An omitted selectable is marked static (0x30000) and not compared; its value is
            // replaced with true further down.
            dirty |= 0x30000;
        } else if ((0x30000 & changed) == 0) {
            dirty |= impl.changedBoolean(selectable) ? 131072 : 65536;
        }
        // 0x12493 keeps the force bit and the low bit of all six slots, and 74898 =
        // 2+16+128+1024+8192+65536. Example: if only response differs, its slot contributes 256
        // instead of 128, the masked value is 74770, and the body runs.
        if (impl.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            Modifier companion = ModifierCompanion.INSTANCE;
            if (modifierDefault != 0) {
                currentModifier = companion;
            }
            if (selectableDefault != 0) {
                // An explicit false is kept only when bit 0x20 of defaults is clear. The previews
                // pass false with that bit set, so they end up selectable.
                selectable = true;
            }
            // The sender flag drives both the column alignment and the background and text colors
            // chosen below.
            boolean isHuman = ObjectChecks.areEqual(response.getSender(), Issuer.Companion.value(Issuer.HUMAN));
            String content = response.getContent();
            // Null content becomes an empty string, which the body then treats as having no text.
            if (content == null) {
                content = "";
            }
            // fillMaxWidth is chained after the caller's modifier, and the result is padded by 4.
            Modifier padded = PaddingModifiers.padding(currentModifier.then(SizeModifiers.fillMaxWidth), 4.0F);
            // Messages sent by the user are aligned to the end, others to the start.
            HorizontalAlignment alignment = isHuman ? AlignmentConstants.end : AlignmentConstants.start;
            // The sender-based alignment reaches the card through this column's measure policy,
            // since the card is narrower than the column.
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, alignment, impl, 0);
            // Emits a layout node by hand. It captures the key hash, the current locals and the
            // materialized modifier, starts a reusable node, and creates it while inserting or
            // reuses it otherwise. It then sets the measure policy, locals, key hash and modifier
            // in that order. The node stays open until endGroup(true) after the card.
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap localMap = impl.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize(impl, padded);
            ComposeNode.companion.getClass();
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(ComposeNodeFactory.nodeConstructor);
            } else {
                impl.useNode();
            }
            ComposerSetter.set(impl, ComposeNodeKeys.setMeasurePolicy, columnPolicy);
            ComposerSetter.set(impl, ComposeNodeKeys.setLocalMap, localMap);
            Integer keyHash = hashCode;
            ComposerSetter.set(impl, ComposeNodeKeys.setCompositeKeyHash, keyHash);
            ComposerSetter.applyKeyHash(impl);
            ComposerSetter.set(impl, ComposeNodeKeys.setModifier, materialized);
            // The card starts from the empty modifier capped at 280 wide, not from the caller's
            // modifier, so the caller's modifier affects only the outer column.
            Modifier bubbleModifier = SizeModifiers.widthAtMost(companion, 280.0F);
            RoundedShape shape = RoundedShapes.rounded(20.0F);
            // Human messages use the mine background and others the general chat background; only
            // the container color is chosen here.
            CardColors colors = CardColorDefaults.cardColors(
                    isHuman ? scheme.getMineChatBackground_0d7_KjU() : scheme.getChatBackground_0d7_KjU(), impl);
            // These are captured copies for the body lambda; selectable may already hold the
            // substituted default.
            String bubbleContent = content;
            boolean bubbleSelectable = selectable;
            // The body lambda forwards to renderChatBubbleContent with the null-replaced content
            // and the sender flag, so the body does not recompute them.
            Cards.card(bubbleModifier, shape, colors, null, null,
                    ComposableLambdas.rememberLambda(-436438482,
                    (Function3) (bubbleScope, bubbleComposer, bubbleChanged) -> renderChatBubbleContent(bubbleContent,
                    isHuman, scheme, bubbleSelectable, response, onSuggestion, onLink, (ContentScope) bubbleScope,
                    (Composer) bubbleComposer, (Integer) bubbleChanged), impl), impl, 196614, 24);
            // Closes the column node opened above; the card is its only child.
            impl.endGroup(true);
        } else {
            impl.skipToGroupEnd();
        }
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) {
            // Restart data holds the modifier and selectable after default substitution, together
            // with the original flags and defaults bits.
            scope.updateBlock = new ChatBubbleRecomposer(currentModifier, scheme, response, onSuggestion, onLink,
                    selectable, changed, defaults);
        }
    }

    /**
     * Lays out the message body in a start-aligned column padded 12, in this order: Markdown text,
     * quoted context card, suggestions, links. Whether additional context exists only decides
     * whether suggestions are stacked in the column or placed in a spaced row; the context value
     * itself is not displayed.
     */
    private static final Unit ChatBubbleView$lambda$0$0(String content, boolean isHuman, AiAssistantColorScheme scheme,
            boolean selectable, CompletionResponse response, Function1 onSuggestion, Function1 onLink,
            ContentScope scope, Composer composer, int changed) {
        scope.getClass();
        boolean execute = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, execute)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            Modifier padded = PaddingModifiers.padding(companion, 12.0F);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top,
                    AlignmentConstants.start, impl, 0);
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap localMap = impl.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize(impl, padded);
            ComposeNode.companion.getClass();
            impl.startReusableNode();
            // The node constructor and the four setter keys are kept in locals because the
            // suggestions row below reuses them for its own node.
            boolean inserting = impl.inserting;
            NodeConstructor nodeConstructor = ComposeNodeFactory.nodeConstructor;
            if (inserting) {
                impl.createNode(nodeConstructor);
            } else {
                impl.useNode();
            }
            ComposeNodeKey measurePolicyKey = ComposeNodeKeys.setMeasurePolicy;
            ComposerSetter.set(impl, measurePolicyKey, columnPolicy);
            ComposeNodeKey localMapKey = ComposeNodeKeys.setLocalMap;
            ComposerSetter.set(impl, localMapKey, localMap);
            Integer keyHash = hashCode;
            ComposeNodeKey keyHashKey = ComposeNodeKeys.setCompositeKeyHash;
            ComposerSetter.set(impl, keyHashKey, keyHash);
            ComposerSetter.applyKeyHash(impl);
            ComposeNodeKey modifierKey = ComposeNodeKeys.setModifier;
            ComposerSetter.set(impl, modifierKey, materialized);
            // Empty content still opens and closes a group with its own key, so the text and
            // no-text branches each occupy a distinct group.
            if (content.length() > 0) {
                impl.startReplaceGroup(201505641);
                // Of the four edge values given, only the fourth is nonzero (4).
                Modifier textModifier = PaddingModifiers.paddingEdges(companion, 0.0F, 0.0F, 0.0F, 4.0F, 7);
                long fontSize = TextUnits.sp(16);
                // Text color follows the sender, like the card background. selectable is passed
                // straight to the Markdown view, with a size of 16 sp.
                MarkdownTextViewKt.MarkdownTextView_EMAM8BU(content, textModifier,
                        isHuman ? scheme.getMineChatTextColor_0d7_KjU() : scheme.getTextColor_0d7_KjU(), fontSize, 0,
                        selectable, 0, null, null, null, impl, 3120, 976);
                impl.endGroup(false);
            } else {
                impl.startReplaceGroup(201974206);
                impl.endGroup(false);
            }
            // A quoted context, when present, is drawn as a nested card using the text-field
            // background and the regular text color, padded 4 on one axis. A null context draws
            // nothing but still takes its own group key.
            String quotedContext = response.getQuotedContext();
            if (quotedContext == null) {
                impl.startReplaceGroup(202024518);
                impl.endGroup(false);
            } else {
                impl.startReplaceGroup(202024519);
                ChatBubbleAdditionalContextView_eaDK9VM(PaddingModifiers.paddingAxes(companion, 0.0F, 4.0F, 1),
                        quotedContext, scheme.getTextFieldBackgroundColor_0d7_KjU(), scheme.getTextColor_0d7_KjU(),
                        impl, 6, 0);
                impl.endGroup(false);
            }
            // additionalContext is read only to test it against null.
            AdditionalContext additionalContext = response.getAdditionalContext();
            // The sentinel is read once so that every remembered-value check below compares
            // against the same object.
            EmptyComposerValue empty = ComposerSentinel.empty;
            if (additionalContext == null) {
                impl.startReplaceGroup(202522100);
                // Without additional context, suggestions are emitted directly into the column,
                // one card each; a null list draws nothing.
                Iterable suggestions = response.getSuggestions();
                if (suggestions == null) {
                    impl.startReplaceGroup(202522099);
                    impl.endGroup(false);
                } else {
                    impl.startReplaceGroup(202522100);
                    for (Suggestion suggestion : (Iterable<Suggestion>) suggestions) {
                        Modifier itemModifier = PaddingModifiers.paddingAxes(companion, 0.0F, 4.0F, 1);
                        String text = suggestion.getText();
                        long innerChatBackground_0d7_KjU = scheme.getInnerChatBackground_0d7_KjU();
                        long innerChatTextColor_0d7_KjU = scheme.getInnerChatTextColor_0d7_KjU();
                        // The non-short-circuit | runs both checks on every pass. The handler is
                        // rebuilt when the callback or the suggestion instance differs, or when
                        // the slot still holds the empty sentinel on first insertion.
                        boolean invalid = impl.changed(onSuggestion) | impl.changedInstance(suggestion);
                        Object remembered = impl.rememberedValue();
                        if (invalid || remembered == empty) {
                            // Binds onSuggestion to this suggestion. The column variant uses byte
                            // 0 and the row variant below uses byte 1.
                            remembered = new SuggestionClickHandler(onSuggestion, suggestion, (byte) 0);
                            impl.updateRememberedValue(remembered);
                        }
                        // Suggestion cards use the inner chat colors and the flags 6 and 0, so
                        // their modifier slot is marked static and no defaults apply.
                        ChatBubbleInnerView_t6yy7ic(itemModifier, text, innerChatBackground_0d7_KjU,
                                innerChatTextColor_0d7_KjU, (Function0) remembered, impl, 6, 0);
                    }
                    impl.endGroup(false);
                }
                impl.endGroup(false);
            } else {
                // With additional context, suggestions go into a row with 8 spacing between items,
                // centered vertically. The row is its own hand-built node and reuses the
                // constructor and keys captured above.
                impl.startReplaceGroup(202975847);
                RowMeasurePolicy rowPolicy = RowPolicies.rowMeasurePolicy(
                        new ArrangementSpacing(8.0F, new AlignmentFunction((byte) 2)),
                        AlignmentConstants.centerVertically, impl, 6);
                int rowHashCode = Long.hashCode(impl.compoundKeyHash);
                CompositionLocalMap rowLocalMap = impl.currentCompositionLocalMap();
                Modifier rowModifier = ComposedModifier.materialize(impl, companion);
                impl.startReusableNode();
                if (impl.inserting) {
                    impl.createNode(nodeConstructor);
                } else {
                    impl.useNode();
                }
                ComposerSetter.set(impl, measurePolicyKey, rowPolicy);
                ComposerSetter.set(impl, localMapKey, rowLocalMap);
                // Here the key hash is set through ComposerSetterHelper instead of the
                // set-plus-applyKeyHash pair used for the column nodes.
                ComposerSetterHelper.setKeyHash(rowHashCode, impl, keyHashKey, impl);
                ComposerSetter.set(impl, modifierKey, rowModifier);
                // The row uses the same per-suggestion card and remembered-handler rule as the
                // column variant; a null list draws nothing.
                Iterable suggestions = response.getSuggestions();
                if (suggestions == null) {
                    impl.startReplaceGroup(-1534077384);
                    impl.endGroup(false);
                } else {
                    impl.startReplaceGroup(-1534077383);
                    for (Suggestion suggestion : (Iterable<Suggestion>) suggestions) {
                        Modifier itemModifier = PaddingModifiers.paddingAxes(companion, 0.0F, 4.0F, 1);
                        String text = suggestion.getText();
                        long innerChatBackground_0d7_KjU = scheme.getInnerChatBackground_0d7_KjU();
                        long innerChatTextColor_0d7_KjU = scheme.getInnerChatTextColor_0d7_KjU();
                        boolean invalid = impl.changed(onSuggestion) | impl.changedInstance(suggestion);
                        Object remembered = impl.rememberedValue();
                        if (invalid || remembered == empty) {
                            remembered = new SuggestionClickHandler(onSuggestion, suggestion, (byte) 1);
                            impl.updateRememberedValue(remembered);
                        }
                        ChatBubbleInnerView_t6yy7ic(itemModifier, text, innerChatBackground_0d7_KjU,
                                innerChatTextColor_0d7_KjU, (Function0) remembered, impl, 6, 0);
                    }
                    impl.endGroup(false);
                }
                // endGroup(true) closes the row node and the next endGroup(false) closes the
                // replace group around it, mirroring the opening order in reverse.
                impl.endGroup(true);
                impl.endGroup(false);
            }
            impl.startReplaceGroup(-963261811);
            // Links follow the suggestions in either layout. The links are iterated with no null
            // branch, so getLinks must return a non-null collection; an empty one emits only the
            // surrounding group.
            for (Link link : response.getLinks()) {
                Modifier itemModifier = PaddingModifiers.paddingAxes(companion, 0.0F, 4.0F, 1);
                String text = link.getText();
                long innerChatBackground_0d7_KjU = scheme.getInnerChatBackground_0d7_KjU();
                long innerChatTextColor_0d7_KjU = scheme.getInnerChatTextColor_0d7_KjU();
                // Uses the same rebuild rule as the suggestions, keyed on onLink and the link
                // instance.
                boolean invalid = impl.changed(onLink) | impl.changedInstance(link);
                Object remembered = impl.rememberedValue();
                if (invalid || remembered == empty) {
                    remembered = new LinkClickHandler(onLink, link, (byte) 16);
                    impl.updateRememberedValue(remembered);
                }
                // Link cards use the inner chat colors like the suggestions but go through the
                // link card composable.
                ChatBubbleInnerLinkView_t6yy7ic(itemModifier, text, innerChatBackground_0d7_KjU,
                        innerChatTextColor_0d7_KjU, (Function0) remembered, impl, 6, 0);
            }
            // Closes the links group, then the body column node opened at the top of this lambda.
            impl.endGroup(false);
            impl.endGroup(true);
        } else {
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Click action for a column suggestion card: hands the bound suggestion to onSuggestion.
     */
    private static final Unit ChatBubbleView$lambda$0$0$0$1$0$0(Function1 onSuggestion, Suggestion suggestion) {
        onSuggestion.invoke(suggestion);
        return Unit.INSTANCE;
    }

    /**
     * Click action for a row suggestion card, with the same body as the column variant.
     */
    private static final Unit ChatBubbleView$lambda$0$0$0$2$0$0$0(Function1 onSuggestion, Suggestion suggestion) {
        onSuggestion.invoke(suggestion);
        return Unit.INSTANCE;
    }

    /**
     * Click action for a link card: hands the bound link to onLink.
     */
    private static final Unit ChatBubbleView$lambda$0$0$0$3$0$0(Function1 onLink, Link link) {
        onLink.invoke(link);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for ChatBubbleView, reached through updateChatBubbleView. Only the flags
     * change, gaining the force bit.
     */
    private static final Unit ChatBubbleView$lambda$1(Modifier modifier, AiAssistantColorScheme scheme,
            CompletionResponse response, Function1 onSuggestion, Function1 onLink, boolean selectable, int changed,
            int defaults, Composer composer, int force) {
        ChatBubbleView(modifier, scheme, response, onSuggestion, onLink, selectable, composer,
                RecomposeFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Preview of a short human message with a fixed palette and remembered preview callbacks.
     */
    public static final void ChatBubbleViewPreview1(Composer composer, int changed) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(660705253);
        // Previews take no parameters, so any nonzero flag value lets the body run, and bit 0
        // forces it.
        if (impl.shouldExecute(changed & 1, changed != 0)) {
            long primary;
            long secondary;
            long tertiary;
            long accent;
            long muted;
            // The scheme is built from five shared color constants plus transparent, so several
            // roles receive identical colors.
            AiAssistantColorScheme scheme = new AiAssistantColorScheme(primary = ColorConstants.primary,
                    secondary = ColorConstants.secondary, secondary, tertiary = ColorConstants.tertiary, tertiary,
                    accent = ColorConstants.accent, primary, tertiary, secondary, accent, muted = ColorConstants.muted,
                    muted, muted, ColorConstants.transparent, null);
            // Only the sender and content are meaningful here; the other constructor arguments are
            // nulls, zeros and false, passed as given. With the human sender, the bubble is
            // end-aligned and uses the mine colors.
            CompletionResponse response = new CompletionResponse(null, Issuer.Companion.value(Issuer.HUMAN), null, 0L,
                    0, "Hello", false, null, null, null, null, 2013, null);
            // Both callbacks are stored in remembered slots on the first pass, so the same
            // instances are passed on later passes.
            Object onSuggestion = impl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.empty;
            if (onSuggestion == empty) {
                onSuggestion = new PreviewCallback((byte) 1);
                impl.updateRememberedValue(onSuggestion);
            }
            Function1 suggestionCallback = (Function1) onSuggestion;
            Object onLink = impl.rememberedValue();
            if (onLink == empty) {
                onLink = new PreviewCallback((byte) 2);
                impl.updateRememberedValue(onLink);
            }
            // defaults 33 = 1 | 32 marks modifier (passed as null) and selectable as omitted, so
            // the bubble gets the empty modifier and selectable true despite the false argument.
            // 0x6c30 fills the slot bits for scheme (0x30), onSuggestion (0xc00) and onLink
            // (0x6000), so those three are not compared. The response slot comes from
            // CompletionResponse.$stable shifted left by 6.
            ChatBubbleView(null, scheme, response, suggestionCallback, (Function1) onLink, false, impl,
                    CompletionResponse.$stable << 6 | 0x6c30, 33);
        } else {
            impl.skipToGroupEnd();
        }
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) {
            // Restart data is a PreviewRecomposer holding the flags and a byte: 14 here and 13 in
            // the second preview.
            scope.updateBlock = new PreviewRecomposer(changed, (byte) 14);
        }
    }

    /**
     * Preview suggestion callback body: null-checks its argument and does nothing else.
     */
    private static final Unit ChatBubbleViewPreview1$lambda$0$0(Suggestion suggestion) {
        suggestion.getClass();
        return Unit.INSTANCE;
    }

    /**
     * Preview link callback body: null-checks its argument and does nothing else.
     */
    private static final Unit ChatBubbleViewPreview1$lambda$1$0(Link link) {
        link.getClass();
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for the first preview; the flags gain the force bit.
     */
    private static final Unit ChatBubbleViewPreview1$lambda$2(int changed, Composer composer, int force) {
        ChatBubbleViewPreview1(composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Same setup as the first preview, but the content is a long Markdown document with a heading,
     * emphasis, lists, a code block, a table, an image and a quote, rendered inside the 280-wide
     * bubble.
     */
    public static final void ChatBubbleViewPreview2(Composer composer, int changed) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-1513974844);
        if (impl.shouldExecute(changed & 1, changed != 0)) {
            long primary;
            long secondary;
            long tertiary;
            long accent;
            long muted;
            AiAssistantColorScheme scheme = new AiAssistantColorScheme(primary = ColorConstants.primary,
                    secondary = ColorConstants.secondary, secondary, tertiary = ColorConstants.tertiary, tertiary,
                    accent = ColorConstants.accent, primary, tertiary, secondary, accent, muted = ColorConstants.muted,
                    muted, muted, ColorConstants.transparent, null);
            CompletionResponse response = new CompletionResponse(null, Issuer.Companion.value(Issuer.HUMAN), null, 0L,
                    0,
                    "# Demo\n\nEmphasis, aka italics, with *asterisks* or _underscores_. Strong emphasis, aka bold, with **asterisks** or __underscores__. Combined emphasis with **asterisks and _underscores_**. [Links with two blocks, text in square-brackets, destination is in parentheses.](https://www.example.com). Inline `code` has `back-ticks around` it.\n\n1. First ordered list item\n2. Another item\n    * Unordered sub-list.\n3. And another item.\n    You can have properly indented paragraphs within list items. Notice the blank line above, and the leading spaces (at least one, but we'll use three here to also align the raw Markdown).\n\n* Unordered list can use asterisks\n- Or minuses\n+ Or pluses\n---\n\n```javascript\nvar s = \"code blocks use monospace font\";\nalert(s);\n```\n\nMarkdown | Table | Extension\n--- | --- | ---\n*renders* | `beautiful images` | ![random image](https://picsum.photos/seed/picsum/400/400 \"Text 1\")\n1 | 2 | 3\n\n> Blockquotes are very handy in email to emulate reply text.\n> This line is part of the same quote.",
                    false, null, null, null, null, 2013, null);
            Object onSuggestion = impl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.empty;
            if (onSuggestion == empty) {
                // Here the suggestion callback is a NoOpHandler instead of a PreviewCallback,
                // remembered the same way.
                onSuggestion = new NoOpHandler((byte) 29);
                impl.updateRememberedValue(onSuggestion);
            }
            Function1 suggestionCallback = (Function1) onSuggestion;
            Object onLink = impl.rememberedValue();
            if (onLink == empty) {
                onLink = new PreviewCallback((byte) 0);
                impl.updateRememberedValue(onLink);
            }
            ChatBubbleView(null, scheme, response, suggestionCallback, (Function1) onLink, false, impl,
                    CompletionResponse.$stable << 6 | 0x6c30, 33);
        } else {
            impl.skipToGroupEnd();
        }
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new PreviewRecomposer(changed, (byte) 13);
        }
    }

    private static final Unit ChatBubbleViewPreview2$lambda$0$0(Suggestion suggestion) {
        suggestion.getClass();
        return Unit.INSTANCE;
    }

    private static final Unit ChatBubbleViewPreview2$lambda$1$0(Link link) {
        link.getClass();
        return Unit.INSTANCE;
    }

    private static final Unit ChatBubbleViewPreview2$lambda$2(int changed, Composer composer, int force) {
        ChatBubbleViewPreview2(composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Bubble with an optional Retry button. mine picks alignment and colors the way the sender
     * check does in ChatBubbleView, and showRetry adds the button. scheme, text and onRetry must
     * be non-null. Unlike ChatBubbleView, the card fills the column width instead of being capped
     * at 280.
     */
    public static final void RetryBubble(Modifier modifier, AiAssistantColorScheme scheme, boolean mine,
            boolean showRetry, String text, boolean selectable, Function0 onRetry, Composer composer, int changed,
            int defaults) {
        // These null checks run before the restart group is opened, as in ChatBubbleView.
        scheme.getClass();
        text.getClass();
        onRetry.getClass();
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(1173083269);
        int modifierDefault = defaults & 1;
        int dirty;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (impl.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.changed(scheme) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.changedBoolean(mine) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.changedBoolean(showRetry) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= impl.changed(text) ? 16384 : 8192;
        }
        int selectableDefault = defaults & 0x20;
        if (selectableDefault != 0) {
            dirty |= 0x30000;
        } else if ((0x30000 & changed) == 0) {
            dirty |= impl.changedBoolean(selectable) ? 131072 : 65536;
        }
        // onRetry takes the seventh slot, bits 0x180000: 1048576 when a different instance is
        // passed, 524288 when it is the same.
        if ((0x180000 & changed) == 0) {
            dirty |= impl.changedInstance(onRetry) ? 1048576 : 524288;
        }
        // 0x92493 covers the force bit and the low bits of all seven slots, and 599186 = 74898 +
        // 524288. The body is therefore skipped only when every slot, including onRetry, is
        // unchanged and force is clear.
        if (impl.shouldExecute(dirty & 1, (0x92493 & dirty) != 599186)) {
            if (modifierDefault != 0) {
                currentModifier = ModifierCompanion.INSTANCE;
            }
            if (selectableDefault != 0) {
                selectable = true;
            }
            // The same fillMaxWidth value is used twice: chained after the caller's modifier for
            // the outer column, and as the card's own modifier.
            FillModifier fillWidth = SizeModifiers.fillMaxWidth;
            Modifier padded = PaddingModifiers.padding(currentModifier.then(fillWidth), 4.0F);
            HorizontalAlignment alignment = mine ? AlignmentConstants.end : AlignmentConstants.start;
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, alignment, impl, 0);
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap localMap = impl.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize(impl, padded);
            ComposeNode.companion.getClass();
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(ComposeNodeFactory.nodeConstructor);
            } else {
                impl.useNode();
            }
            ComposerSetter.set(impl, ComposeNodeKeys.setMeasurePolicy, columnPolicy);
            ComposerSetter.set(impl, ComposeNodeKeys.setLocalMap, localMap);
            Integer keyHash = hashCode;
            ComposerSetter.set(impl, ComposeNodeKeys.setCompositeKeyHash, keyHash);
            ComposerSetter.applyKeyHash(impl);
            ComposerSetter.set(impl, ComposeNodeKeys.setModifier, materialized);
            RoundedShape shape = RoundedShapes.rounded(20.0F);
            CardColors colors = CardColorDefaults.cardColors(
                    mine ? scheme.getMineChatBackground_0d7_KjU() : scheme.getChatBackground_0d7_KjU(), impl);
            boolean bubbleSelectable = selectable;
            // The body lambda forwards to renderRetryBubbleContent with the captured arguments and
            // with selectable after default substitution.
            Cards.card(fillWidth, shape, colors, null, null,
                    ComposableLambdas.rememberLambda(1232663965,
                    (Function3) (bubbleScope, bubbleComposer, bubbleChanged) -> renderRetryBubbleContent(text, mine,
                    scheme, bubbleSelectable, showRetry, onRetry, (ContentScope) bubbleScope, (Composer) bubbleComposer,
                    (Integer) bubbleChanged), impl), impl, 196614, 24);
            impl.endGroup(true);
        } else {
            impl.skipToGroupEnd();
        }
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new RetryBubbleRecomposer(currentModifier, scheme, mine, showRetry, text, selectable,
                    onRetry, changed, defaults);
        }
    }

    /**
     * Retry bubble body: a full-width, start-aligned column padded 12, holding the Markdown text
     * and, when showRetry is true, the Retry button.
     */
    private static final Unit RetryBubble$lambda$0$0(String text, boolean mine, AiAssistantColorScheme scheme,
            boolean selectable, boolean showRetry, Function0 onRetry, ContentScope scope, Composer composer,
            int changed) {
        scope.getClass();
        boolean execute = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, execute)) {
            Modifier padded = PaddingModifiers.padding(SizeModifiers.fillMaxWidth, 12.0F);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top,
                    AlignmentConstants.start, impl, 0);
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap localMap = impl.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize(impl, padded);
            ComposeNode.companion.getClass();
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(ComposeNodeFactory.nodeConstructor);
            } else {
                impl.useNode();
            }
            ComposerSetter.set(impl, ComposeNodeKeys.setMeasurePolicy, columnPolicy);
            ComposerSetter.set(impl, ComposeNodeKeys.setLocalMap, localMap);
            Integer keyHash = hashCode;
            ComposerSetter.set(impl, ComposeNodeKeys.setCompositeKeyHash, keyHash);
            ComposerSetter.applyKeyHash(impl);
            ComposerSetter.set(impl, ComposeNodeKeys.setModifier, materialized);
            // Empty text emits only an empty keyed group, so the bubble can show just the button.
            int length = text.length();
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            if (length > 0) {
                impl.startReplaceGroup(-124067130);
                Modifier textModifier = PaddingModifiers.paddingEdges(companion, 0.0F, 0.0F, 0.0F, 4.0F, 7);
                long fontSize = TextUnits.sp(16);
                MarkdownTextViewKt.MarkdownTextView_EMAM8BU(text, textModifier,
                        mine ? scheme.getMineChatTextColor_0d7_KjU() : scheme.getTextColor_0d7_KjU(), fontSize, 0,
                        selectable, 0, null, null, null, impl, 3120, 976);
                impl.endGroup(false);
            } else {
                impl.startReplaceGroup(-123598565);
                impl.endGroup(false);
            }
            // When showRetry is false, only an empty keyed group is emitted and onRetry is not
            // used.
            if (showRetry) {
                impl.startReplaceGroup(-123538146);
                // The button gets 8 of padding on one edge, with an end alignment modifier chained
                // after it, which places it at the end of the start-aligned column.
                Modifier buttonPadding = PaddingModifiers.paddingEdges(companion, 0.0F, 8.0F, 0.0F, 0.0F, 13);
                HorizontalAlignment endAlignment = AlignmentConstants.end;
                Modifier buttonModifier = buttonPadding.then(new AlignmentModifier(endAlignment));
                ButtonStyle style = ButtonDefaults.style;
                // The button background comes from the scheme's retry color, and the label is a
                // remembered lambda built from the scheme.
                Buttons.button(onRetry, buttonModifier, false, null,
                        ButtonDefaults.buttonColors(scheme.getRetryButtonBackgroundColor_0d7_KjU(), 0L, impl, 14), null,
                        null, ComposableLambdas.rememberLambda(-1832873627, new RetryLabelContent(scheme, (byte) 1),
                        impl), impl, 805306368, 492);
                impl.endGroup(false);
            } else {
                impl.startReplaceGroup(-122833733);
                impl.endGroup(false);
            }
            impl.endGroup(true);
        } else {
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Button label: the literal Retry in the mine text color, regardless of the bubble's mine
     * flag. buttonScope is only null-checked.
     */
    private static final Unit RetryBubble$lambda$0$0$0$0(AiAssistantColorScheme scheme, ButtonScope buttonScope,
            Composer composer, int changed) {
        buttonScope.getClass();
        boolean execute = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, execute)) {
            // The text style is the button typography of the theme value consumed from
            // ThemeLocals.localTheme, so the label follows the enclosing theme.
            TextAppearance labelStyle = ((NutrientColorTheme) impl.consume(ThemeLocals.localTheme)).typography.button;
            BasicText.text("Retry", null, scheme.getMineChatTextColor_0d7_KjU(), 0L, null, null, null, 0L, null, 0L, 0,
                    false, 0, 0, null, labelStyle, impl, 6, 0, 131066);
        } else {
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for RetryBubble, reached through updateRetryBubble; the flags gain the force
     * bit.
     */
    private static final Unit RetryBubble$lambda$1(Modifier modifier, AiAssistantColorScheme scheme, boolean mine,
            boolean showRetry, String text, boolean selectable, Function0 onRetry, int changed, int defaults,
            Composer composer, int force) {
        RetryBubble(modifier, scheme, mine, showRetry, text, selectable, onRetry, composer,
                RecomposeFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * From here down, public forwarders give readable names to the private helpers above; each
     * returns the helper's result and adds no logic.
     */
    public static Unit ignoreSuggestionPreview2(Suggestion suggestion) {
        return ChatBubbleViewPreview2$lambda$0$0(suggestion);
    }

    /**
     * Called from RetryBubble's card lambda.
     */
    public static Unit renderRetryBubbleContent(String text, boolean mine, AiAssistantColorScheme scheme,
            boolean selectable, boolean showRetry, Function0 onRetry, ContentScope scope, Composer composer,
            int changed) {
        return RetryBubble$lambda$0$0(text, mine, scheme, selectable, showRetry, onRetry, scope, composer, changed);
    }

    public static Unit invokeLinkAction(Function1 onLink, Link link) {
        return ChatBubbleView$lambda$0$0$0$3$0$0(onLink, link);
    }

    public static Unit updateChatBubbleInnerLinkView(Modifier modifier, String text, long backgroundColor,
            long textColor, Function0 onClick, int changed, int defaults, Composer composer, int force) {
        return ChatBubbleInnerLinkView_t6yy7ic$lambda$2(modifier, text, backgroundColor, textColor, onClick, changed,
                defaults, composer, force);
    }

    public static Unit renderInnerLinkText(String text, long textColor, ContentScope scope, Composer composer,
            int changed) {
        return ChatBubbleInnerLinkView_t6yy7ic$lambda$1(text, textColor, scope, composer, changed);
    }

    public static Unit ignoreSuggestionPreview1(Suggestion suggestion) {
        return ChatBubbleViewPreview1$lambda$0$0(suggestion);
    }

    public static Unit updateChatBubbleInnerView(Modifier modifier, String text, long backgroundColor, long textColor,
            Function0 onClick, int changed, int defaults, Composer composer, int force) {
        return ChatBubbleInnerView_t6yy7ic$lambda$1(modifier, text, backgroundColor, textColor, onClick, changed,
                defaults, composer, force);
    }

    public static Unit ignoreLinkPreview2(Link link) {
        return ChatBubbleViewPreview2$lambda$1$0(link);
    }

    public static Unit invokeInnerSuggestionAction(Function1 onSuggestion, Suggestion suggestion) {
        return ChatBubbleView$lambda$0$0$0$1$0$0(onSuggestion, suggestion);
    }

    /**
     * Forwarder to ChatBubbleView's restart helper.
     */
    public static Unit updateChatBubbleView(Modifier modifier, AiAssistantColorScheme scheme,
            CompletionResponse response, Function1 onSuggestion, Function1 onLink, boolean selectable, int changed,
            int defaults, Composer composer, int force) {
        return ChatBubbleView$lambda$1(modifier, scheme, response, onSuggestion, onLink, selectable, changed, defaults,
                composer, force);
    }

    public static Unit renderInnerText(String text, long textColor, ContentScope scope, Composer composer,
            int changed) {
        return ChatBubbleInnerView_t6yy7ic$lambda$0(text, textColor, scope, composer, changed);
    }

    public static Unit invokeRowSuggestionAction(Function1 onSuggestion, Suggestion suggestion) {
        return ChatBubbleView$lambda$0$0$0$2$0$0$0(onSuggestion, suggestion);
    }

    /**
     * Called from ChatBubbleView's card lambda.
     */
    public static Unit renderChatBubbleContent(String content, boolean isHuman, AiAssistantColorScheme scheme,
            boolean selectable, CompletionResponse response, Function1 onSuggestion, Function1 onLink,
            ContentScope scope, Composer composer, int changed) {
        return ChatBubbleView$lambda$0$0(content, isHuman, scheme, selectable, response, onSuggestion, onLink, scope,
                composer, changed);
    }

    public static Unit ignoreInnerLinkLambda() {
        return ChatBubbleInnerLinkView_t6yy7ic$lambda$0$0();
    }

    public static Unit ignoreLinkPreview1(Link link) {
        return ChatBubbleViewPreview1$lambda$1$0(link);
    }

    public static Unit updateChatBubbleViewPreview1(int changed, Composer composer, int force) {
        return ChatBubbleViewPreview1$lambda$2(changed, composer, force);
    }

    public static Unit updateRetryBubble(Modifier modifier, AiAssistantColorScheme scheme, boolean mine,
            boolean showRetry, String text, boolean selectable, Function0 onRetry, int changed, int defaults,
            Composer composer, int force) {
        return RetryBubble$lambda$1(modifier, scheme, mine, showRetry, text, selectable, onRetry, changed, defaults,
                composer, force);
    }

    public static Unit renderAdditionalContextText(String text, long textColor, ContentScope scope, Composer composer,
            int changed) {
        return ChatBubbleAdditionalContextView_eaDK9VM$lambda$0(text, textColor, scope, composer, changed);
    }

    public static Unit updateChatBubbleViewPreview2(int changed, Composer composer, int force) {
        return ChatBubbleViewPreview2$lambda$2(changed, composer, force);
    }

    public static Unit renderRetryLabel(AiAssistantColorScheme scheme, ButtonScope buttonScope, Composer composer,
            int changed) {
        return RetryBubble$lambda$0$0$0$0(scheme, buttonScope, composer, changed);
    }

    /**
     * Called from the context card's restart lambda.
     */
    public static Unit updateAdditionalContextView(Modifier modifier, String text, long backgroundColor,
            long textColor, int changed, int defaults, Composer composer, int force) {
        return ChatBubbleAdditionalContextView_eaDK9VM$lambda$1(modifier, text, backgroundColor, textColor, changed,
                defaults, composer, force);
    }
}
