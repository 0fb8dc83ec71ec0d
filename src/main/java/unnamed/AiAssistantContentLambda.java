/*
 * Two-argument callback whose stored kind picks one of two bodies, each taking a composer as the
 * first argument and an int flag word as the second. Kind 0 casts the six stored values and passes
 * them to AiAssistantScreenKt.l, returning its result. Any other kind reads the same fields as a
 * layout host, three state holders, a content lambda and a slot scope. It then emits an outer node
 * and a keyed inner node, runs the content inside the inner one and returns UnitValue.INSTANCE.
 */
package unnamed;

import com.pspdfkit.compose.theme.AiAssistantColorScheme;

import io.nutrient.internal.ui.ai.AiAssistantScreenKt;
import io.nutrient.internal.ui.ai.AiAssistantUiState;
import io.nutrient.internal.ui.ai.AiAssistantViewModel;

public final class AiAssistantContentLambda implements BiCallback {
    /**
     * Only 0 selects the forwarding branch; every other value runs the layout branch.
     */
    public final byte kind;
    /**
     * The fields are typed Object because the default branch reads them as other types than kind 0
     * does, such as uiState as a LayoutHost. If the stored objects do not match the kind, invoke
     * fails with a ClassCastException.
     */
    public final Object uiState;
    public final Object selection;
    public final Object colorScheme;
    public final Object sheetState;
    public final CallbackBase onDismiss;
    public final Object onSelect;

    public AiAssistantContentLambda(Object uiState, Object selection, Object colorScheme, Object sheetState, CallbackBase onDismiss, Object onSelect, byte b) {
        this.kind = b;
        this.uiState = uiState;
        this.selection = selection;
        this.colorScheme = colorScheme;
        this.sheetState = sheetState;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return AiAssistantScreenKt.l((AiAssistantUiState) this.uiState, (AiAssistantViewModel.TextSelection) this.selection, (AiAssistantColorScheme) this.colorScheme, (SheetController) this.sheetState, (Callback) this.onDismiss, (ComposeFunction1) this.onSelect, (ComposeContext) p0, ((Integer) p1).intValue());
            default:
                LayoutHost host = (LayoutHost) this.uiState;
                StateHolder mutableState = (StateHolder) this.selection;
                StateHolder mutableState2 = (StateHolder) this.colorScheme;
                StateHolder mutableState3 = (StateHolder) this.sheetState;
                ComposableLambda3 composableLambda3 = (ComposableLambda3) this.onDismiss;
                SlotScope slotScope = (SlotScope) this.onSelect;
                ComposeContextImpl composer = (ComposeContextImpl) p0;
                int intValue = ((Integer) p1).intValue();
                // The flag word decides between building and skipping. With p1 = 2 the arguments
                // are 0 and false, while p1 = 3 gives 1 and true; when shouldRun returns false,
                // skipRest replaces the whole body.
                if (composer.shouldRun(intValue & 1, (intValue & 3) != 2)) {
                    // The HostLambda is built only when the slot still holds the EMPTY sentinel,
                    // then written back so later passes reuse it.
                    Object remembered = composer.readSlot();
                    SentinelValue empty = ComposerSentinel.EMPTY;
                    if (remembered == empty) {
                        remembered = new HostLambda(host, (byte) 17);
                        composer.writeSlot(remembered);
                    }
                    EmptyModifierHolder emptyModifier = EmptyModifierHolder.INSTANCE;
                    UiModifier hostModifier = DrawModifier.apply(emptyModifier, (Callback) remembered);
                    AlignmentHolder alignmentHolder = AlignmentConstants.BOX_ALIGNMENT;
                    MeasurePolicyHolder measurePolicy = BoxMeasurer.create(alignmentHolder, false);
                    // The outer node's composite hash is read before that node starts; the inner
                    // node reads its own value only after the keyed group opens.
                    int hashCode = Long.hashCode(composer.keyHash);
                    LocalMap locals = composer.currentLocalMap();
                    UiModifier materialized = ComposedModifier.materialize(composer, hostModifier);
                    ComposerInternals.INSTANCE.getClass();
                    composer.startNode();
                    NodeConstructor nodeConstructor = ComposeNodeFactory.DEFAULT;
                    // While inserting, a new node is made from the default constructor; otherwise
                    // the node already at this position is reused.
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor);
                    } else {
                        composer.useNode();
                    }
                    ComposeNodeKey composeNodeKey = ComposeNodeKeys.SET_MEASURE_POLICY;
                    // The measure policy, locals and composite hash are set, and finishUpdate runs
                    // before the modifier is applied.
                    ComposerSetter.set(composer, composeNodeKey, measurePolicy);
                    ComposeNodeKey composeNodeKey2 = ComposeNodeKeys.SET_LOCALS;
                    ComposerSetter.set(composer, composeNodeKey2, locals);
                    ComposeNodeKey composeNodeKey3 = ComposeNodeKeys.SET_COMPOSITE_HASH;
                    ComposerSetter.set(composer, composeNodeKey3, (Integer) hashCode);
                    ComposerSetter.finishUpdate(composer);
                    ComposeNodeKey composeNodeKey4 = ComposeNodeKeys.SET_MODIFIER;
                    ComposerSetter.set(composer, composeNodeKey4, materialized);
                    // The inner subtree is keyed by the integer held in mutableState3, so a
                    // different value yields a separate group. The held value must be a Number or
                    // the cast fails.
                    composer.startKeyedGroup(-1350495383, ((Number) mutableState3.getValue()).intValue());
                    // The non-short-circuit | makes both hasChanged calls run on every pass. The
                    // StatePairLambda is rebuilt when either state changed or the slot is still
                    // empty.
                    boolean changed = composer.hasChanged(mutableState) | composer.hasChanged(mutableState2);
                    Object remembered2 = composer.readSlot();
                    if (changed || remembered2 == empty) {
                        remembered2 = new StatePairLambda(mutableState, mutableState2, (byte) 2);
                        composer.writeSlot(remembered2);
                    }
                    UiModifier innerModifier = DrawWithCallbackModifier.apply(emptyModifier, (Callback) remembered2);
                    MeasurePolicyHolder measurePolicy2 = BoxMeasurer.create(alignmentHolder, false);
                    int hashCode2 = Long.hashCode(composer.keyHash);
                    LocalMap locals2 = composer.currentLocalMap();
                    UiModifier materialized2 = ComposedModifier.materialize(composer, innerModifier);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor);
                    } else {
                        composer.useNode();
                    }
                    ComposerSetter.set(composer, composeNodeKey, measurePolicy2);
                    ComposerSetter.set(composer, composeNodeKey2, locals2);
                    ComposerSetterHelper.setCompositeHash(hashCode2, composer, composeNodeKey3, composer);
                    ComposerSetter.set(composer, composeNodeKey4, materialized2);
                    // The content receives the slot scope, this composer and the fixed flag word
                    // 6.
                    composableLambda3.invoke(slotScope, composer, Integer.valueOf(6));
                    // The three end calls pair with the two startNode calls and the keyed group
                    // opened above.
                    composer.endNode(true);
                    composer.endNode(false);
                    composer.endNode(true);
                } else {
                    composer.skipRest();
                }
                return UnitValue.INSTANCE;
        }
    }
}
