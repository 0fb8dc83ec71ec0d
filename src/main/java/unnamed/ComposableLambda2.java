/*
 * Packs many unrelated two-argument callbacks into one Function2 class. The byte kind is fixed at
 * construction and picks a switch branch in invoke, while first and second hold that branch's
 * captured values and are cast back to the types it expects. Many branches only forward the
 * captured pair and both call arguments to a static method elsewhere. The rest are Compose runtime
 * bodies: content lambdas that either skip or emit a layout node, measure lambdas that subcompose
 * or measure, slot-release and deactivation steps, and a draw callback. Kinds 6 and 7 work as a
 * pair, because kind 6 builds a fresh kind 7 instance on every measure pass.
 */
package unnamed;

import com.pspdfkit.compose.theme.AiAssistantColorScheme;
import com.pspdfkit.compose.theme.DocumentTitleOverlayColors;
import com.pspdfkit.compose.theme.MainToolbarColors;
import com.pspdfkit.compose.theme.NutrientMaterialThemeKt;
import com.pspdfkit.compose.toolbar.composables.NutrientDocumentTitleOverlayKt;
import com.pspdfkit.compose.toolbar.composables.NutrientToolbarLayoutKt;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.internal.ui.dialog.signatures.AddNewSignatureLayout;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle;
import com.pspdfkit.internal.ui.inspector.color.compose.ColorPickerPanelKt;
import com.pspdfkit.internal.ui.inspector.color.compose.ColorPickerUiState;
import com.pspdfkit.internal.views.outline.AnnotationListView;
import com.pspdfkit.internal.views.outline.embed.EmbeddedFilesListView;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.filesystem.ui.adapter.FileAdapter;
import com.pspdfkit.viewer.filesystem.ui.adapter.FileGridAdapter;
import com.pspdfkit.viewer.filesystem.ui.adapter.FileListAdapter;
import com.pspdfkit.viewer.ui.widget.FileGridItemView;
import com.pspdfkit.viewer.ui.widget.FileListItemView;

import io.nutrient.internal.ui.ai.AiAssistantScreenKt;
import io.nutrient.internal.ui.bookmarks.DialogWithTextInputKt;

import java.util.ArrayList;

/**
 * A kind that does not match the captured values fails with ClassCastException at the first cast
 * in its branch.
 */
public final class ComposableLambda2 implements Function2 {
    /**
     * Values 0 to 28 each select their own case; any other value, 29 included, takes the default
     * case.
     */
    public final byte kind;
    /**
     * The runtime type of this value and of second must match what the chosen branch casts them
     * to.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the captured pair and the selector; nothing is checked until invoke runs.
     */
    public ComposableLambda2(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public ComposableLambda2(Object first, Object second, int flags, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * p1 and p2 are whatever the caller of this callback passes, most often a Composer and an
     * Integer of changed flags, and each branch casts them for itself. Branches that compute
     * nothing return Unit.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        byte kind = this.kind;
        // These shared constants are read by several branches: the node constructor used when a
        // new layout node is inserted, the empty modifier that modifier chains start from, and the
        // sentinel that rememberedValue returns for an empty slot.
        Function0 nodeFactory = ComposeNodeFactory.CONSTRUCTOR;
        EmptyModifierHolder companion = EmptyModifierHolder.INSTANCE;
        EmptyComposerValue emptyComposerValue = ComposerSentinel.EMPTY;
        boolean defaultChanged = false;
        Unit unit = Unit.INSTANCE;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                SignatureLayoutStyle signatureLayoutStyle = (SignatureLayoutStyle) first;
                // Cases 0, 1 and 4 forward the captured pair with the composer and flags, and
                // return whatever the target method returns.
                return AddNewSignatureLayout.b(signatureLayoutStyle, (AddNewSignatureLayout) second, (Composer) p1, (Integer) p2);
            }
            case 1: {
                AiAssistantColorScheme aiAssistantColorScheme = (AiAssistantColorScheme) first;
                return AiAssistantScreenKt.b(aiAssistantColorScheme, (ComposeFunction1) second, (Composer) p1, (Integer) p2);
            }
            case 2: {
                FlowCollector flowCollector = (FlowCollector) second;
                FloatPairConsumer consumer = (FloatPairConsumer) first;
                float floatValue = (Float) p1;
                // The consumer runs before the first float is stored, so if accept throws,
                // flowCollector.value is left unchanged.
                consumer.accept(floatValue, (Float) p2);
                flowCollector.value = floatValue;
                return unit;
            }
            case 3: {
                EntryFilter entryFilter = (EntryFilter) first;
                EntryListController controller = (EntryListController) second;
                int intValue = (Integer) p1;
                ListEntry entry = (ListEntry) p2;
                // An entry whose key is in the excluded set is dropped silently. Any other entry
                // is inserted at the given index and followed by exactly one change notification.
                if (!entryFilter.excluded.contains(entry.key)) {
                    controller.insertEntry(intValue, entry);
                    controller.updates.emitChange(unit);
                }
                return unit;
            }
            case 4: {
                AnnotationListView annotationListView = (AnnotationListView) first;
                return AnnotationListView.a(annotationListView, (LazyListState) second, (Composer) p1, (Integer) p2);
            }
            case 5: {
                String str = (String) first;
                ComposableLambda3 composableLambda3 = (ComposableLambda3) second;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                // When the low two bits of the flags equal 2, the caller reports that nothing
                // changed. shouldExecute uses this together with the low bit to decide whether the
                // body reruns; if it does not, skipToGroupEnd keeps the group's previous output.
                boolean changed = (intValue & 3) != 2;
                int skipBit = intValue & 1;
                RuntimeComposer runtime = (RuntimeComposer) composer;
                if (runtime.shouldExecute(skipBit, changed)) {
                    // The semantics lambda is rebuilt only when str changes or the slot is still
                    // empty, so recompositions with the same text reuse the stored instance.
                    boolean textChanged = runtime.changed(str);
                    Object semanticsBlock = runtime.rememberedValue();
                    if (textChanged || semanticsBlock == emptyComposerValue) {
                        semanticsBlock = new DatabaseQueryFunction(str, (byte) 2);
                        runtime.updateRememberedValue(semanticsBlock);
                    }
                    Modifier semantics = SemanticsProps.semantics(companion, false, (Function1) semanticsBlock);
                    // The node measures its children with a box policy aligned to TOP_START.
                    MeasurePolicyHolder measurePolicy = BoxMeasurer.measurePolicy(AlignmentConstants.TOP_START, false);
                    int keyHash = Long.hashCode(runtime.compoundKeyHash);
                    CompositionLocalMap compositionLocals = runtime.currentLocals();
                    Modifier composed = ComposedModifier.materialize(runtime, semantics);
                    ComposerInternals.COMPANION.getClass();
                    // The order matters here. The node has to be started and then created on first
                    // composition or reused on recomposition before any setter runs, because the
                    // setters act on the current node. The content is composed after the modifier
                    // is set, and end(true) closes the node group.
                    runtime.startReusableNode();
                    if (runtime.inserting) {
                        runtime.createNode(nodeFactory);
                    } else {
                        runtime.useNode();
                    }
                    ComposerSetter.set(runtime, ComposeNodeKeys.SET_MEASURE_POLICY, measurePolicy);
                    ComposerSetter.set(runtime, ComposeNodeKeys.SET_LOCALS, compositionLocals);
                    Integer keyHashValue = keyHash;
                    ComposerSetter.set(runtime, ComposeNodeKeys.SET_KEY_HASH, keyHashValue);
                    ComposerSetter.commit(runtime);
                    ComposerSetter.set(runtime, ComposeNodeKeys.SET_MODIFIER, composed);
                    // Children compose inside this node with changed flags 0.
                    composableLambda3.invoke(runtime, Integer.valueOf(0));
                    runtime.end(true);
                } else {
                    runtime.skipToGroupEnd();
                }
                return unit;
            }
            case 6: {
                MeasurePolicyHolder measurePolicy = (MeasurePolicyHolder) first;
                ComposableLambda3 composableLambda3 = (ComposableLambda3) second;
                ScopeHolder scope = (ScopeHolder) p1;
                PackedConstraints constraints = (PackedConstraints) p2;
                // Each measure pass builds grid constraints from this pass's scope and constraints
                // and wraps the captured content as a kind 7 callback. It then subcomposes that
                // callback under slot key Unit and hands the resulting measurables to
                // measurePolicy with the same constraints.
                GridConstraints gridConstraints = new GridConstraints(scope, constraints.value);
                ComposableLambda2 content = new ComposableLambda2(composableLambda3, gridConstraints, (byte) 7);
                return measurePolicy.measure_3p2s80s(scope, scope.subcompose(unit, new ComposableLambda3(-431986394, true, content)), constraints.value);
            }
            case 7: {
                ComposableLambda3 composableLambda3 = (ComposableLambda3) first;
                GridConstraints gridConstraints = (GridConstraints) second;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                boolean changed = (intValue & 3) != 2;
                int skipBit = intValue & 1;
                RuntimeComposer runtime = (RuntimeComposer) composer;
                if (runtime.shouldExecute(skipBit, changed)) {
                    // Runs the captured content with the grid constraints as its first argument
                    // and flags 0.
                    composableLambda3.invoke(gridConstraints, runtime, Integer.valueOf(0));
                } else {
                    runtime.skipToGroupEnd();
                }
                return unit;
            }
            case 8: {
                LazyGridState lazyGridState = (LazyGridState) first;
                ComposeFunction3 composeFunction3 = (ComposeFunction3) second;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                // The skip test is the same as in case 5.
                boolean changed = (intValue & 3) != 2 ? true : defaultChanged;
                int skipBit = intValue & 1;
                RuntimeComposer runtime = (RuntimeComposer) composer;
                if (runtime.shouldExecute(skipBit, changed)) {
                    // The padding is appended after the background, so the background with the
                    // default toolbar colour and shape also covers the padded area.
                    Modifier modifier = PaddingModifiers.padding(ModifierCompanion.background(companion, ToolbarDefaults.DEFAULT_COLOR, ToolbarDefaults.defaultShape()), lazyGridState);
                    VerticalAlignment alignment = AlignmentConstants.CENTER_VERTICALLY;
                    // The row packs its children at the start and centres them vertically.
                    RowMeasurePolicy rowMeasurePolicy = RowMeasurer.measurePolicy(Arrangements.START, alignment, runtime, 54);
                    int keyHash = Long.hashCode(runtime.compoundKeyHash);
                    CompositionLocalMap compositionLocals = runtime.currentLocals();
                    Modifier composed = ComposedModifier.materialize(runtime, modifier);
                    ComposerInternals.COMPANION.getClass();
                    runtime.startReusableNode();
                    if (runtime.inserting) {
                        runtime.createNode(nodeFactory);
                    } else {
                        runtime.useNode();
                    }
                    ComposerSetter.set(runtime, ComposeNodeKeys.SET_MEASURE_POLICY, rowMeasurePolicy);
                    ComposerSetter.set(runtime, ComposeNodeKeys.SET_LOCALS, compositionLocals);
                    Integer keyHashValue = keyHash;
                    ComposerSetter.set(runtime, ComposeNodeKeys.SET_KEY_HASH, keyHashValue);
                    ComposerSetter.commit(runtime);
                    ComposerSetter.set(runtime, ComposeNodeKeys.SET_MODIFIER, composed);
                    Integer contentFlags = 6;
                    // The row content gets the shared row scope and flags 6.
                    composeFunction3.invoke(RowScopeHolder.INSTANCE, runtime, contentFlags);
                    runtime.end(true);
                } else {
                    runtime.skipToGroupEnd();
                }
                return unit;
            }
            case 9:
                return ColorPickerPanelKt.c((ColorPickerUiState) first, (Function1) second, (Composer) p1, (Integer) p2);
            case 10:
                // Kind 10 receives an Integer and a Boolean instead of a composer and flags.
                return ColorPickerPanelKt.d((Function1) first, (SwatchSelection) second, (Integer) p1, (Boolean) p2);
            case 11: {
                ValueSlot[] slots = (ValueSlot[]) first;
                PageState pageState = (PageState) second;
                Unit unitArgument = (Unit) p1;
                StateValueSlot state = (StateValueSlot) p2;
                // Calling getClass on both arguments works as a null check and throws
                // NullPointerException before anything is stored.
                unitArgument.getClass();
                state.getClass();
                // The state goes into the next free slot and the counter shared through pageState
                // advances. For example, value 2 writes slots[2] and leaves 3. More calls than
                // there are slots throw ArrayIndexOutOfBoundsException.
                slots[pageState.value++] = state;
                return unit;
            }
            case 12: {
                SlotContent slotContent = (SlotContent) first;
                SlotScope slotScope = (SlotScope) second;
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                // The incoming flags are only null-checked. render always gets
                // updateChangedFlags(1) instead, so every restart passes the same flag value.
                slotContent.render(slotScope, composer, IntBoxing.updateChangedFlags(1));
                return unit;
            }
            case 13: {
                TextContextMenuDataProvider dataProvider = (TextContextMenuDataProvider) first;
                ContextMenuState menuState = (ContextMenuState) second;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                boolean changed = (intValue & 3) != 2;
                int skipBit = intValue & 1;
                RuntimeComposer runtime = (RuntimeComposer) composer;
                if (runtime.shouldExecute(skipBit, changed)) {
                    // The derived state over dataProvider.data is created once per provider
                    // instance and kept in the slot. The getValue call below then reads the
                    // current menu data through it.
                    boolean providerChanged = runtime.changed(dataProvider);
                    Object dataState = runtime.rememberedValue();
                    if (providerChanged || dataState == emptyComposerValue) {
                        dataState = StateFactories.derivedStateOf(new MemberReference(0, dataProvider, TextContextMenuDataProvider.class, "data",
                                "data()Landroidx/compose/foundation/text/contextmenu/data/TextContextMenuData;", 0,
                                (byte) 5));
                        runtime.updateRememberedValue(dataState);
                    }
                    // The renderer is given flags 0.
                    ContextMenuRenderer.render(menuState, (TextContextMenuData) ((MutableState) dataState).getValue(), runtime, 0);
                } else {
                    runtime.skipToGroupEnd();
                }
                return unit;
            }
            case 14: {
                ContextMenuState menuState = (ContextMenuState) first;
                TextContextMenuData menuData = (TextContextMenuData) second;
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                // As in case 12, the incoming flags are only null-checked and replaced by
                // updateChangedFlags(1).
                ContextMenuRenderer.render(menuState, menuData, composer, IntBoxing.updateChangedFlags(1));
                return unit;
            }
            case 15:
                return DialogWithTextInputKt.g((ComposeFunction1) first, (String) second, (Composer) p1, (Integer) p2);
            case 16: {
                EmbeddedFilesListView embeddedFilesListView = (EmbeddedFilesListView) first;
                return EmbeddedFilesListView.b(embeddedFilesListView, (LazyListState) second, (Composer) p1, (Integer) p2);
            }
            case 17: {
                FileGridAdapter fileGridAdapter = (FileGridAdapter) first;
                // Kinds 17 and 18 take no composer; they forward an adapter, its view holder, an
                // item view and the bound resource.
                return FileGridAdapter.c(fileGridAdapter, (FileAdapter.ViewHolder) second, (FileGridItemView) p1, (FileSystemResource) p2);
            }
            case 18: {
                FileListAdapter fileListAdapter = (FileListAdapter) first;
                return FileListAdapter.c(fileListAdapter, (FileAdapter.ViewHolder) second, (FileListItemView) p1, (FileSystemResource) p2);
            }
            case 19: {
                ReleaseTracker tracker = (ReleaseTracker) first;
                SlotTableWriter writer = (SlotTableWriter) second;
                int index = (Integer) p1;
                // This releases one slot-table entry at index. Observer entries are collected into
                // tracker.observers and ignored slots are left alone. Releasable slots and
                // recompose scopes are cleared from the writer and then released, and any other
                // value stays in place.
                if (p2 instanceof ObserverEntry) {
                    ObserverEntry entry = (ObserverEntry) p2;
                    ((ScopedList) tracker.observers).add(entry);
                } else if (!(p2 instanceof IgnoredSlot)) {
                    if (p2 instanceof ReleasableSlot) {
                        // Clearing comes before release, so the slot no longer holds the object
                        // while its release code runs.
                        SlotTableOps.clearSlot(writer, index, p2);
                        tracker.releaseNode((ReleasableSlot) p2);
                    } else if (p2 instanceof RecomposeScope) {
                        SlotTableOps.clearSlot(writer, index, p2);
                        ((RecomposeScope) p2).release();
                    }
                }
                return unit;
            }
            case 20: {
                ActivationState activationState = (ActivationState) first;
                Function2 function2 = (Function2) second;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                boolean changed = (intValue & 3) != 2;
                int skipBit = intValue & 1;
                RuntimeComposer runtime = (RuntimeComposer) composer;
                if (runtime.shouldExecute(skipBit, changed)) {
                    Boolean value = (Boolean) activationState.active.getValue();
                    boolean booleanValue = value;
                    // The active flag is the key of the reusable group, so flipping it gives the
                    // group a different identity.
                    runtime.startReusableGroup(value);
                    // changed records the boolean in the slot table and reports whether it differs
                    // from the previous composition. Only the inactive path reads the result.
                    boolean activeChanged = runtime.changed(booleanValue);
                    if (booleanValue) {
                        function2.invoke(runtime, 0);
                    } else {
                        // A deactivated group must not have emitted any nodes yet; otherwise an
                        // error is reported.
                        if (runtime.groupNodeCount != 0) {
                            RuntimeChecks.reportError("No nodes can be emitted before calling deactivateToEndGroup");
                        }
                        // On first insertion there is nothing to deactivate. When recomposing with
                        // a flag that was already false, the old inactive group is simply skipped.
                        // When the flag has just turned false, a deactivate operation is queued,
                        // pending invalidations from groupStart to groupEnd are dropped so they
                        // cannot recompose the group, and the reader moves past it.
                        if (!runtime.inserting) {
                            if (!activeChanged) {
                                runtime.skipReaderToGroupEnd();
                            } else {
                                GroupReader group = runtime.reader;
                                int groupStart = group.currentGroup;
                                int groupEnd = group.currentEnd;
                                ChangeWriter writer = runtime.changeListWriter;
                                writer.getClass();
                                writer.realizeOperationLocation(false);
                                writer.changeList.operations.push(GroupOperations.DEACTIVATE_CURRENT_GROUP);
                                SlotTableOps.removeRange(runtime.invalidations, groupStart, groupEnd);
                                runtime.reader.skipToGroupEnd();
                            }
                        }
                    }
                    // Leaving the group that started reuse ends reuse mode, and -1 marks that no
                    // group is being reused.
                    if (runtime.reusing && runtime.reader.parent == runtime.reusingGroup) {
                        runtime.reusingGroup = -1;
                        runtime.reusing = false;
                    }
                    runtime.end(false);
                } else {
                    runtime.skipToGroupEnd();
                }
                return unit;
            }
            case 21: {
                GridCellsFixed gridCellsFixed = (GridCellsFixed) first;
                HorizontalArrangement arrangement = (HorizontalArrangement) second;
                Density density = (Density) p1;
                PackedConstraints constraints = (PackedConstraints) p2;
                // An unbounded maximum width, Integer.MAX_VALUE, is reported as an error because
                // the column widths are derived from it.
                if (PackedConstraints.maxWidth(constraints.value) == Integer.MAX_VALUE) {
                    LayoutChecks.reportError("LazyVerticalGrid's width should be bound by parent.");
                }
                int maxSize = PackedConstraints.maxWidth(constraints.value);
                int spaceBetweenTracks = density.roundToPx(arrangement.spacing());
                int count = gridCellsFixed.count;
                // Example: with max width 1000, spacing of 10 px and 3 columns, the used width is
                // 1000 - 2*10 = 980, the base width is 326 and the remainder is 2. The first two
                // columns get 327 and the last gets 326, which sums to 980. A count of zero would
                // make the division throw ArithmeticException.
                int usedWidth = maxSize - (count - 1) * spaceBetweenTracks;
                int itemWidth = usedWidth / count;
                int remainingWidth = usedWidth % count;
                ArrayList sizes = new ArrayList(count);
                for (int index = 0; index < count; index++) {
                    sizes.add(Integer.valueOf((index < remainingWidth ? 1 : 0) + itemWidth));
                }
                int[] slots = CollectionHelpers.toIntArray(sizes);
                int[] pos = new int[slots.length];
                // arrange fills pos with each column's start offset for a left-to-right layout,
                // and the result pairs the widths with those offsets.
                arrangement.arrange(density, maxSize, slots, LayoutDirectionType.Ltr, pos);
                return new ArrayPair(slots, pos, (byte) 19);
            }
            case 22: {
                LazyItemContentFactory factory = (LazyItemContentFactory) first;
                CachedItemContent cachedContent = (CachedItemContent) second;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                boolean changed = (intValue & 3) != 2;
                int skipBit = intValue & 1;
                RuntimeComposer runtime = (RuntimeComposer) composer;
                if (runtime.shouldExecute(skipBit, changed)) {
                    LazyItemProvider provider = (LazyItemProvider) factory.itemProvider.invoke();
                    int index = cachedContent.lastIndex;
                    Object item = cachedContent.key;
                    // The cached index is reused while it is in range and still maps to the same
                    // key; otherwise the key is looked up again and the cache is updated only when
                    // it is found. For example, lastIndex 5 after the list shrank to 4 items fails
                    // the range test and triggers getIndex. An index of -1 means the key is gone.
                    if (index >= provider.getItemCount() || !provider.getKey(index).equals(item)) {
                        index = provider.getIndex(item);
                        if (index != -1) {
                            cachedContent.lastIndex = index;
                        }
                    }
                    if (index != -1) {
                        // Present and absent items use different replace-group keys, so rendered
                        // content is never matched against the empty group's slots.
                        runtime.startReplaceGroup(-1664741271);
                        SkippableItemContent.render(provider, factory.stateHolder, index, cachedContent.key, runtime, 0);
                        runtime.end(false);
                    } else {
                        runtime.startReplaceGroup(-1664505826);
                        runtime.end(false);
                    }
                    // The dispose callback is remembered per cachedContent instance, and the
                    // effect is keyed on the item key, so it restarts whenever the key changes.
                    boolean contentChanged = runtime.changedInstance(cachedContent);
                    Object value = runtime.rememberedValue();
                    if (contentChanged || value == emptyComposerValue) {
                        value = new CallbackLambda(cachedContent, (byte) 29);
                        runtime.updateRememberedValue(value);
                    }
                    Closeable.disposableEffect(item, (Function1) value, runtime);
                } else {
                    runtime.skipToGroupEnd();
                }
                return unit;
            }
            case 23: {
                LazyItemContentFactory factory = (LazyItemContentFactory) first;
                LazyLayoutMeasurePolicy measurePolicy = (LazyLayoutMeasurePolicy) second;
                ScopeHolder scope = (ScopeHolder) p1;
                PackedConstraints constraints = (PackedConstraints) p2;
                // The measure scope combines the item factory with this pass's subcompose scope.
                return measurePolicy.measure(new LazyLayoutMeasureScope(factory, scope), constraints.value);
            }
            case 24: {
                ComposableLambda3 composableLambda3 = (ComposableLambda3) first;
                MapSource mapSource = (MapSource) second;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                boolean changed = (intValue & 3) != 2;
                int skipBit = intValue & 1;
                RuntimeComposer runtime = (RuntimeComposer) composer;
                if (runtime.shouldExecute(skipBit, changed)) {
                    // Works like case 7, with mapSource as the content's first argument.
                    composableLambda3.invoke(mapSource, runtime, Integer.valueOf(0));
                } else {
                    runtime.skipToGroupEnd();
                }
                return unit;
            }
            case 25: {
                LayerCoordinator coordinator = (LayerCoordinator) first;
                DrawBlock drawBlock = (DrawBlock) second;
                DrawCanvas canvas = (DrawCanvas) p1;
                GraphicsLayerHandle layer = (GraphicsLayerHandle) p2;
                ComposeNodeFactory layoutNode = coordinator.layoutNode;
                // Drawing happens only while the layout node is attached; otherwise drawSkipped is
                // set and nothing is drawn. Canvas and layer are stored on the coordinator before
                // drawBlock runs. drawBlock runs inside observeReads with the coordinator as
                // scope, so reads made while drawing are tracked against it.
                if (layoutNode.isAttached()) {
                    coordinator.drawCanvas = canvas;
                    coordinator.drawLayer = layer;
                    SnapshotObserverHolder snapshotObserver = ((OwnerView) LayoutNodes.requireOwner(layoutNode)).getSnapshotObserver();
                    ObserverCallback modelFunction = LayerCoordinator.DRAW_OBSERVER;
                    snapshotObserver.observer.observeReads(coordinator, modelFunction, drawBlock);
                    coordinator.drawSkipped = false;
                } else {
                    coordinator.drawSkipped = true;
                }
                return unit;
            }
            case 26:
                // Kinds 26 to 28 and the default forward to toolbar and theme functions. The
                // default branch also catches every kind above 28.
                return NutrientDocumentTitleOverlayKt.g((String) first, (DocumentTitleOverlayColors) second, (Composer) p1, (Integer) p2);
            case 27:
                return NutrientMaterialThemeKt.a((Shape2) first, (Function2) second, (Composer) p1, (Integer) p2);
            case 28:
                return NutrientToolbarLayoutKt.i((ToolbarLayoutState) first, (Function1) second, (Composer) p1, (Integer) p2);
            default:
                return NutrientToolbarLayoutKt.b((ToolbarItem) first, (MainToolbarColors) second, (Composer) p1, (Integer) p2);
        }
    }
}
