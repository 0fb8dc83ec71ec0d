/*
 * Renders a floating contextual toolbar whose content follows the contextual toolbar state
 * collected from a ToolbarCoordinator. The main composable resolves defaults and keeps the last
 * non-null contextual state. It narrows the docking edges to those allowed by both the floating
 * state and the contextual state, then hands a content lambda to
 * NutrientFloatingToolbarKt.FloatingToolbarFrame. The content body sizes the item capacity from
 * the pill geometry, groups items through ContextualToolbarGroupingResolver, fits them plus a
 * close button onto the main axis, and flattens the overflow into menu entries. The int parameters
 * named i and i2 carry the composer's changed-flag and default bitmasks, and remembered values are
 * read in a fixed order on every run.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.R;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.compose.toolbar.state.ToolbarActionKt;
import com.pspdfkit.compose.toolbar.state.ToolbarIcon;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.compose.toolbar.state.ToolbarPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import unnamed.DatabaseQueryFunction;
import unnamed.ComposeScreenLambda;
import unnamed.ComposeFunction3;
import unnamed.ComposerSentinel;
import unnamed.PairMaps;
import unnamed.Composer;
import unnamed.FlowStates;
import unnamed.ComposerImpl;
import unnamed.ModifierCompanion;
import unnamed.ComposableLambdas;
import unnamed.WeakCache;
import unnamed.RestartLambda;
import unnamed.StringResources;
import unnamed.ExceptionThrower;
import unnamed.EmptyModifierHolder;
import unnamed.Pair2;
import unnamed.ComposeFunction1;
import unnamed.EmptyList;
import unnamed.AnnotationErrorLogger;
import unnamed.Modifier;
import unnamed.Function1;
import unnamed.MutableState;
import unnamed.ComposeTheme;
import unnamed.ProgressiveRenderListener;
import unnamed.CollectionHelpers;
import unnamed.Spacers;
import unnamed.Unit;
import unnamed.ArrayUtils;
import unnamed.IntBoxing;
import unnamed.LambdaDispatcher2;
import unnamed.Owner;
import unnamed.MutableCollections;
import unnamed.LambdaDispatcher4;
import unnamed.RecomposeScope;
import unnamed.ItemList;
import unnamed.LazyValueSupplier;
import unnamed.ColorSource;

public final class NutrientFloatingContextualToolbarKt {
    /**
     * Fixed string id of the close or back button item built for every contextual pill; its int id
     * is R.id.pspdf__toolbar_close_button.
     */
    private static final String CLOSE_ACTION_ID = "pspdf.contextual.close";

    /**
     * In i2 each bit marks an omitted argument and selects its default below: 2 is modifier, 4
     * floatingState, 8 startExpanded, 16 resetExpanded, 32 groupingProvider and 64
     * backgroundColor. Nothing is drawn until the coordinator has produced at least one non-null
     * contextual state.
     */
    public static final void NutrientFloatingContextualToolbar(
        ToolbarCoordinator coordinator,
        Modifier modifier,
        FloatingToolbarState floatingState,
        boolean startExpanded,
        boolean resetExpanded,
        ContextualToolbarGroupingProvider groupingProvider,
        ColorSource backgroundColor,
        Composer composer,
        int i,
        int i2
    ) {
        // Throws NullPointerException when coordinator is null, before any composer group is
        // opened.
        coordinator.getClass();
        ComposerImpl j = (ComposerImpl) composer;
        j.startRestartGroup(33294193);
        int changed = i;
        // Each parameter owns a three-bit slot in changed, filled here only when the caller left
        // it empty. The lower bit (2, 16, 128, …) means unchanged and the next bit (4, 32, 256, …)
        // means changed. Bit 8 makes coordinator compare by identity instead of equality.
        if ((i & 6) == 0) {
            changed |= ((i & 8) == 0 ? j.changed(coordinator) : j.changedInstance(coordinator)) ? 4 : 2;
        }
        if ((i2 & 2) != 0) {
            changed |= 48;
        } else if ((i & 48) == 0) {
            changed |= j.changed(modifier) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            // An omitted floatingState is reported as unchanged (128) because its value comes from
            // a remembered default created inside this call.
            changed |= (i2 & 4) != 0
                ? 128
                : ((i & 512) == 0 ? j.changed(floatingState) : j.changedInstance(floatingState)) ? 256 : 128;
        }
        if ((i2 & 8) != 0) {
            changed |= 3072;
        } else if ((i & 3072) == 0) {
            changed |= j.changedFlag(startExpanded) ? 2048 : 1024;
        }
        if ((i2 & 16) != 0) {
            changed |= 24576;
        } else if ((i & 24576) == 0) {
            changed |= j.changedFlag(resetExpanded) ? 16384 : 8192;
        }
        if ((i2 & 32) != 0) {
            changed |= 196608;
        } else if ((i & 196608) == 0) {
            changed |= ((i & 262144) == 0 ? j.changed(groupingProvider) : j.changedInstance(groupingProvider)) ? 131072 : 65536;
        }
        if ((i & 1572864) == 0) {
            changed |= (i2 & 64) != 0
                ? 524288
                : j.changed(backgroundColor) ? 1048576 : 524288;
        }

        Modifier resolvedModifier = modifier;
        FloatingToolbarState resolvedState = floatingState;
        boolean resolvedStartExpanded = startExpanded;
        boolean resolvedResetExpanded = resetExpanded;
        ContextualToolbarGroupingProvider resolvedGroupingProvider = groupingProvider;
        ColorSource resolvedBackgroundColor = backgroundColor;

        // 0x92493 keeps bit 0 plus the unchanged bit of all seven slots. Equality with 599186
        // (0x92492) means every argument reported unchanged and no run was forced, so the body may
        // be skipped. Example: a changed modifier sets 32 instead of 16, the masked value loses
        // bit 4, and the body executes.
        if (j.shouldExecute(changed & 1, (changed & 0x92493) != 599186)) {
            j.startDefaults();
            // On a forced run with valid defaults, the defaults group is skipped and the arguments
            // are used as they are. -897 clears bits 7-9 and -3670017 clears bits 19-21, the slots
            // of the two parameters whose defaults are computed in the body.
            if ((i & 1) != 0 && !j.getDefaultsInvalid()) {
                j.skipToGroupEnd();
                if ((i2 & 4) != 0) {
                    changed &= -897;
                }
                if ((i2 & 64) != 0) {
                    changed &= -3670017;
                }
            } else {
                if ((i2 & 2) != 0) {
                    resolvedModifier = EmptyModifierHolder.INSTANCE;
                }

                if ((i2 & 4) != 0) {
                    // The default floating state docks to the top edge. Its slot bits are cleared
                    // because the value did not come from the caller's flags.
                    resolvedState = NutrientFloatingToolbarKt.rememberFloatingToolbarState(FloatingToolbarEdge.Top, null, j, 6, 2);
                    changed &= -897;
                }

                if ((i2 & 8) != 0) {
                    resolvedStartExpanded = true;
                }

                if ((i2 & 16) != 0) {
                    resolvedResetExpanded = true;
                }

                if ((i2 & 32) != 0) {
                    resolvedGroupingProvider = null;
                }

                // The default background is read from the current theme through the composer, and
                // its slot bits 19-21 are cleared for the same reason.
                if ((i2 & 64) != 0) {
                    WeakHashMap cache = WeakCache.cache;
                    resolvedBackgroundColor = ComposeTheme.current(j).background;
                    changed &= -3670017;
                }
            }

            j.endDefaults();

            // Observes the coordinator's contextual toolbar flow as state, so each new emission
            // recomposes this function.
            Owner contextualPanelKindDelayedFlow = FlowStates.collectAsState(
                coordinator.getContextualToolbar(),
                j,
                0
            );

            // A remembered one-element array holds the most recent non-null contextual state
            // across recompositions. The array is stored once and only its element is overwritten,
            // so a changed state needs no new slot write.
            Object lastNonNullState = j.rememberedValue();
            if (lastNonNullState == ComposerSentinel.EMPTY) {
                lastNonNullState = new ContextualToolbarState[1];
                j.updateRememberedValue(lastNonNullState);
            }

            Object[] lastNonNullArray = (Object[]) lastNonNullState;
            ContextualToolbarState contextualToolbarState = currentContextualState(contextualPanelKindDelayedFlow);
            if (contextualToolbarState != null) {
                lastNonNullArray[0] = contextualToolbarState;
            }

            // After the flow turns null, the cached state still builds the content, while the
            // frame's visibility argument below reads the current null value.
            ContextualToolbarState contextualState = (ContextualToolbarState) lastNonNullArray[0];
            // Nothing has been emitted yet, so the restart group is ended here with a restart
            // lambda attached. The method then returns, which keeps the shared endRestartGroup at
            // the bottom from running a second time.
            if (contextualState == null) {
                RecomposeScope scope = j.endRestartGroup();
                if (scope != null) {
                    scope.block = new RestartLambda(
                        coordinator,
                        resolvedModifier,
                        resolvedState,
                        resolvedStartExpanded,
                        resolvedResetExpanded,
                        resolvedGroupingProvider,
                        resolvedBackgroundColor,
                        i,
                        i2,
                        (byte) 0
                    );
                }
                return;
            } else {
                // Localized descriptions are resolved during composition and captured by the
                // content lambda.
                String moreContentDescription = StringResources.stringResource(j, R.string.pspdf__more_options);
                String closeContentDescription = StringResources.stringResource(j, R.string.pspdf__close);
                Iterable<FloatingToolbarEdge> allowedEdges = (Iterable) resolvedState.getAllowedEdges();
                Iterable allowedPositions = contextualState.getAllowedPositions();
                // Example: floating allows {Top, Start, End} and the contextual state allows
                // [Top], giving shared {Top}. If floating allows only {Top} and the contextual
                // state allows [End], the intersection is empty and the floating state's own edges
                // are used.
                ArrayList contextualEdges = new ArrayList(ArrayUtils.collectionSizeOrDefault(allowedPositions, 10));
                for (ToolbarPosition position : (Iterable<ToolbarPosition>) allowedPositions) {
                    contextualEdges.add(toFloatingEdge(position));
                }
                Collection sharedEdges = CollectionHelpers.intersect(allowedEdges, (Iterable) CollectionHelpers.toSet(contextualEdges));
                // Fall back to the toolbar's own edges when none are shared with the contextual toolbar
                Set<FloatingToolbarEdge> mergedAllowedEdges = (Set) (sharedEdges.isEmpty() ? resolvedState.getAllowedEdges() : sharedEdges);

                // When the current edge is outside the merged set, the toolbar is docked again: to
                // Top if the set contains it, otherwise to the set's first element. Example: edge
                // Start with merged {End} docks to End.
                if (!mergedAllowedEdges.contains(resolvedState.getEdge())) {
                    FloatingToolbarEdge fallbackEdge = mergedAllowedEdges.stream()
                        .filter(edge -> edge == FloatingToolbarEdge.Top)
                        .findFirst()
                        .orElseGet(() -> (FloatingToolbarEdge) CollectionHelpers.first(mergedAllowedEdges));
                    resolvedState.dockTo(fallbackEdge);
                }

                // Dragging is allowed only when resetExpanded and isDraggable are both true. The
                // flag word moves caller slots into the frame's parameter order: floatingState
                // (bits 7-9) to the first slot, backgroundColor (bits 19-21) to the third,
                // modifier (bits 4-6) to the fifth. Default mask 128 lets the eighth argument,
                // passed as null, take its default.
                NutrientFloatingToolbarKt.FloatingToolbarFrame(
                    resolvedState,
                    resolvedResetExpanded && contextualState.isDraggable(),
                    resolvedBackgroundColor,
                    currentContextualState(contextualPanelKindDelayedFlow) != null,
                    resolvedModifier,
                    mergedAllowedEdges,
                    ComposableLambdas.composableLambda(
                        31495915,
                        new ComposeScreenLambda(
                            contextualState,
                            coordinator,
                            resolvedGroupingProvider,
                            moreContentDescription,
                            closeContentDescription,
                            resolvedStartExpanded,
                            (byte) 2
                        ),
                        j
                    ),
                    null,
                    j,
                    FloatingToolbarState.$stable | 0x180000
                        | (changed >> 6 & 0xe)
                        | (changed >> 12 & 0x380)
                        | (changed << 9 & 0xe000),
                    128
                );
            }
        } else {
            // All arguments are unchanged and no run was forced, so the previous output is kept.
            j.skipToGroupEnd();
        }

        // Attaches a restart lambda to the recompose scope, capturing the resolved arguments
        // together with the original i and i2.
        RecomposeScope endScope = j.endRestartGroup();
        if (endScope == null) {
            return;
        }
        endScope.block = new RestartLambda(
            coordinator,
            resolvedModifier,
            resolvedState,
            resolvedStartExpanded,
            resolvedResetExpanded,
            resolvedGroupingProvider,
            resolvedBackgroundColor,
            i,
            i2,
            (byte) 1
        );
    }

    /**
     * The collected value may be null, which the main composable reads as not visible while it
     * keeps using its cached state.
     */
    private static final ContextualToolbarState currentContextualState(MutableState mutableState) {
        return (ContextualToolbarState) mutableState.getValue();
    }

    private static final Unit floatingContextualToolbarDelegate(
        ToolbarCoordinator coordinator,
        Modifier modifier,
        FloatingToolbarState floatingState,
        boolean startExpanded,
        boolean resetExpanded,
        ContextualToolbarGroupingProvider groupingProvider,
        ColorSource backgroundColor,
        int i,
        int i2,
        Composer composer,
        int i3
    ) {
        // Bit 0 is set on i before it goes through IntBoxing.updateChangedFlags. The composable
        // treats bit 0 as a forced run, so its masked comparison against 599186 cannot match.
        NutrientFloatingContextualToolbar(coordinator, modifier, floatingState, startExpanded, resetExpanded, groupingProvider, backgroundColor, composer, IntBoxing.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    /**
     * Public entry that forwards every argument to the delegate.
     */
    public static Unit floatingContextualToolbar(
        ToolbarCoordinator coordinator,
        Modifier modifier,
        FloatingToolbarState floatingState,
        boolean startExpanded,
        boolean resetExpanded,
        ContextualToolbarGroupingProvider groupingProvider,
        ColorSource backgroundColor,
        int i,
        int i2,
        Composer composer,
        int i3
    ) {
        return floatingContextualToolbarDelegate(coordinator, modifier, floatingState, startExpanded, resetExpanded, groupingProvider, backgroundColor, i, i2, composer, i3);
    }

    /**
     * Body of the frame's content lambda, run with the pill geometry the frame supplies. It builds
     * the visible item row and the menu entries for the pill, then passes them with remembered
     * click and dismiss handlers to FloatingToolbarPill.
     */
    private static final Unit floatingContextualToolbarContentBody(
        ContextualToolbarState contextualState,
        ToolbarCoordinator coordinator,
        ContextualToolbarGroupingProvider groupingProvider,
        String moreContentDescription,
        String closeContentDescription,
        boolean startExpanded,
        FloatingPillGeometry geometry,
        Composer composer,
        int i
    ) {
        // Throws NullPointerException at once if geometry is null.
        geometry.getClass();
        if ((i & 6) == 0) {
            i |= ((i & 8) == 0 ? ((ComposerImpl) composer).changed(geometry) : ((ComposerImpl) composer).changedInstance(geometry)) ? 4 : 2;
        }
        ComposerImpl j = (ComposerImpl) composer;
        // Mask 0x13 keeps bits 0, 1 and 4. Equality with 18 requires bit 0 clear, so no run was
        // forced, and geometry's slot must report unchanged.
        if (j.shouldExecute(i & 1, (i & 0x13) != 18)) {
            ContextualToolbarGroupingResolver resolver = ContextualToolbarGroupingResolver.INSTANCE;
            int availableMainAxisPx = geometry.getAvailableMainAxisPx();
            int slotPx = geometry.getSlotPx();
            int spacingPx = geometry.getSpacingPx();
            int endSpacePx = geometry.getEndSpacePx();
            // The capacity accounts for reserved slots (z is true when there is at least one) and
            // for a stylus item, found by its resource id among the contextual items.
            boolean z = geometry.getReservedSlots() > 0;
            ItemList items = contextualState.getItems();
            boolean hasStylus = false;

            // The scan stops at the first stylus match, and an empty list leaves hasStylus false.
            if (items == null || !items.isEmpty()) {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    if (((ToolbarItem) iterator.next()).getId() == R.id.pspdf__annotation_toolbar_item_stylus) {
                        hasStylus = true;
                        break;
                    }
                }
            }

            ContextualToolbarGroupingResolver.Capacity capacity = resolver.capacity(availableMainAxisPx, slotPx, spacingPx, endSpacePx, z, hasStylus);
            // The factory that builds the "more" submenu is remembered and rebuilt only when its
            // description changes. The remembered reads below run in a fixed order, so adding,
            // removing or conditionally skipping one shifts every later slot.
            boolean moreChanged = j.changed(moreContentDescription);
            Object moreGroupFactory = j.rememberedValue();
            if (moreChanged || moreGroupFactory == ComposerSentinel.EMPTY) {
                moreGroupFactory = new DatabaseQueryFunction(moreContentDescription, (byte) 19);
                j.updateRememberedValue(moreGroupFactory);
            }
            // Groups the contextual items to fit the computed item capacity, using the state's
            // kind and default child ids, the coordinator's grouping provider and the one passed
            // in.
            ItemList resolvedPresetGroups = ContextualToolbarGroupingResolver.INSTANCE.resolve(
                contextualState.getItems(),
                contextualState.getKind(),
                capacity.getItemCapacity(),
                coordinator.getContextualToolbarGroupingProvider(),
                groupingProvider,
                (Function1) moreGroupFactory,
                contextualState.getDefaultChildIds()
            );

            // Back-button mode puts the close item at the start edge and shows an arrow-back icon
            // on a horizontal pill. Otherwise the item sits at the end with a circled close icon.
            // Example: back-button mode on a vertical pill keeps the circled icon but at the start
            // edge.
            boolean usesBackButtonWhenHorizontal = contextualState.getUsesBackButtonWhenHorizontal();
            ToolbarItem closeItem = new ToolbarItem.Button(
                CLOSE_ACTION_ID,
                R.id.pspdf__toolbar_close_button,
                closeContentDescription,
                new ToolbarIcon.Resource(
                    usesBackButtonWhenHorizontal && !geometry.getVertical()
                        ? R.drawable.pspdf__ic_arrow_back
                        : R.drawable.pspdf__ic_close_circled
                ),
                null,
                usesBackButtonWhenHorizontal ? ToolbarItem.ItemEdge.Start : ToolbarItem.ItemEdge.End,
                null,
                80,
                null
            );

            // The close item is prepended so it is counted when fitting. The result's first list
            // becomes the row shown on the pill, and its second list feeds the menu entries.
            Pair2 fittedItems = NutrientFloatingToolbarKt.fitItemsToMainAxis(
                CollectionHelpers.plus(ArrayUtils.listOf(closeItem), resolvedPresetGroups),
                EmptyList.INSTANCE,
                geometry.getAvailableMainAxisPx(),
                geometry.getReservedSlots(),
                geometry.getSlotPx(),
                geometry.getSpacingPx(),
                geometry.getEndSpacePx()
            );

            List<ToolbarItem> resolvedItemRow = (List) fittedItems.first;
            List<ToolbarItem> itemActions = (List) fittedItems.second;
            // Outside back-button mode the first row entry is dropped and the close item appended.
            // Example: [close, A, B] becomes [A, B, close].
            if (!usesBackButtonWhenHorizontal) {
                resolvedItemRow = CollectionHelpers.plusElement(CollectionHelpers.drop(1, resolvedItemRow), closeItem);
            }

            // Only overflow submenus that open on click take part. Each of their children's ids is
            // mapped to the submenu's id, so a later click can be reported as a submenu child
            // click.
            List<ToolbarItem.Submenu> submenus = new ArrayList<>();
            for (Object item : itemActions) {
                if (item instanceof ToolbarItem.Submenu) {
                    submenus.add((ToolbarItem.Submenu) item);
                }
            }

            List<ToolbarItem.Submenu> menuSubmenus = new ArrayList<>();
            for (Object submenu : submenus) {
                if (((ToolbarItem.Submenu) submenu).getOpensSubmenuOnClick()) {
                    menuSubmenus.add((ToolbarItem.Submenu) submenu);
                }
            }

            List<Pair2> childToParentPairs = new ArrayList<>();
            for (ToolbarItem.Submenu submenu : menuSubmenus) {
                Iterable children = submenu.getChildren();
                ArrayList childPairs = new ArrayList(ArrayUtils.collectionSizeOrDefault(children, 10));
                for (ToolbarItem child : (Iterable<ToolbarItem>) children) {
                    Integer childId = child.getId();
                    Integer submenuId = submenu.getId();
                    childPairs.add(new Pair2(childId, submenuId));
                }
                MutableCollections.addAll(childToParentPairs, childPairs);
            }

            Map childToParent = PairMaps.toMap(childToParentPairs);
            // Flattens the overflow: a submenu that opens on click is replaced by its visible
            // children, and any other item is kept only if visible. Example: [S(id 5, opens on
            // click, A id 1 visible, B id 2 hidden), C id 3 visible] yields entries [A, C] and map
            // {1 -> 5, 2 -> 5}.
            ArrayList<ToolbarItem> menuGroupChildren = new ArrayList<>();
            for (ToolbarItem item : itemActions) {
                Iterable childrenSource;
                if (item instanceof ToolbarItem.Submenu && ((ToolbarItem.Submenu) item).getOpensSubmenuOnClick()) {
                    Iterable children = ((ToolbarItem.Submenu) item).getChildren();
                    List<ToolbarItem> resolvedChildren = new ArrayList<>();
                    for (Object child : children) {
                        if (((ToolbarItem) child).getState().isVisible()) {
                            resolvedChildren.add((ToolbarItem) child);
                        }
                    }
                    childrenSource = resolvedChildren;
                } else {
                    Iterable children = ArrayUtils.listOf(item);
                    List<ToolbarItem> resolvedChildren = new ArrayList<>();
                    for (Object child : children) {
                        if (((ToolbarItem) child).getState().isVisible()) {
                            resolvedChildren.add((ToolbarItem) child);
                        }
                    }
                    childrenSource = resolvedChildren;
                }
                MutableCollections.addAll(menuGroupChildren, childrenSource);
            }

            // The action handler is keyed on the contextual state, so a new state gets a handler
            // bound to it.
            boolean stateChanged = j.changed(contextualState);
            Object rememberedOnAction = j.rememberedValue();
            if (stateChanged || rememberedOnAction == ComposerSentinel.EMPTY) {
                rememberedOnAction = new LambdaDispatcher2(contextualState, (byte) 13);
                j.updateRememberedValue(rememberedOnAction);
            }
            Function1 onAction = (Function1) rememberedOnAction;

            // The menu navigation handler is keyed on the coordinator, compared by identity, and
            // on the state.
            boolean navigationChanged = j.changedInstance(coordinator) | j.changed(contextualState);
            Object rememberedOnMenuNavigation = j.rememberedValue();
            if (navigationChanged || rememberedOnMenuNavigation == ComposerSentinel.EMPTY) {
                rememberedOnMenuNavigation = new ProgressiveRenderListener(coordinator, contextualState, (byte) 23);
                j.updateRememberedValue(rememberedOnMenuNavigation);
            }
            Function1 onMenuNavigation = (Function1) rememberedOnMenuNavigation;

            FloatingToolbarEdge edge = geometry.getEdge();
            boolean isVertical = geometry.getVertical();
            DragHandleSlot dragHandle = geometry.getHandleSlot();
            // The map and list are new objects on every run, so the identity checks report a
            // change and this click handler is rebuilt each time the body executes.
            boolean clickChanged = j.changedInstance(childToParent) | j.changedInstance(menuGroupChildren)
                | j.changed(onMenuNavigation) | j.changed(onAction);
            Object rememberedOnClick = j.rememberedValue();
            if (clickChanged || rememberedOnClick == ComposerSentinel.EMPTY) {
                rememberedOnClick = new LambdaDispatcher4(onMenuNavigation, onAction, childToParent, menuGroupChildren);
                j.updateRememberedValue(rememberedOnClick);
            }
            // The dismiss handler has no keys and is created only once for this slot.
            Object rememberedOnDismiss = j.rememberedValue();
            if (rememberedOnDismiss == ComposerSentinel.EMPTY) {
                rememberedOnDismiss = new LazyValueSupplier((byte) 13);
                j.updateRememberedValue(rememberedOnDismiss);
            }

            // Each row item is drawn by the lambda below, which forwards geometry, startExpanded
            // and the two handlers to pillItemBody.
            NutrientFloatingToolbarKt.FloatingToolbarPill(
                edge,
                isVertical,
                false,
                startExpanded,
                dragHandle,
                resolvedItemRow,
                menuGroupChildren,
                null,
                (Function1) rememberedOnClick,
                (ComposeFunction1) rememberedOnDismiss,
                geometry.getDragHandle(),
                ComposableLambdas.composableLambda(
                    -1230347426,
                    (ComposeFunction3) (item, pillComposer, changedBits) -> lambda$made$0(
                        geometry,
                        startExpanded,
                        onMenuNavigation,
                        onAction,
                        (ToolbarItem) item,
                        (Composer) pillComposer,
                        (Integer) changedBits
                    ),
                    j
                ),
                j,
                DragHandleSlot.$stable << 12 | 0x30c00180,
                48,
                0
            );
        } else {
            j.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit floatingContextualToolbarContent(
        ContextualToolbarState contextualState,
        ToolbarCoordinator coordinator,
        ContextualToolbarGroupingProvider groupingProvider,
        String moreContentDescription,
        String closeContentDescription,
        boolean startExpanded,
        FloatingPillGeometry geometry,
        Composer composer,
        int i
    ) {
        return floatingContextualToolbarContentBody(contextualState, coordinator, groupingProvider, moreContentDescription, closeContentDescription, startExpanded, geometry, composer, i);
    }

    /**
     * Builds the "more" submenu from the given items, labelled with the description. It throws
     * NullPointerException when the items are null.
     */
    private static final ToolbarItem.Submenu createMoreGroupOf(String moreContentDescription, ItemList flexibleItems) {
        flexibleItems.getClass();
        return NutrientContextualToolbarKt.moreGroup(flexibleItems, moreContentDescription);
    }

    public static ToolbarItem.Submenu moreSubmenu(String moreContentDescription, ItemList flexibleItems) {
        return createMoreGroupOf(moreContentDescription, flexibleItems);
    }

    /**
     * Chooses a submenu's representative child through ToolbarPresetGrouping, using the state's
     * default child ids.
     */
    private static final ToolbarItem representativeChildOf(ContextualToolbarState contextualState, ToolbarItem.Submenu submenu) {
        submenu.getClass();
        return ToolbarPresetGrouping.INSTANCE.representativeChild(submenu.getChildren(), contextualState.getDefaultChildIds());
    }

    public static ToolbarItem representativeChild(ContextualToolbarState contextualState, ToolbarItem.Submenu submenu) {
        return representativeChildOf(contextualState, submenu);
    }

    /**
     * The action is tagged with the contextual state's kind before it is dispatched to the
     * coordinator.
     */
    private static final Unit dispatchContextualActionBody(ToolbarCoordinator coordinator, ContextualToolbarState contextualState, ToolbarAction action) {
        action.getClass();
        coordinator.dispatch(ToolbarActionKt.withContextualKind(action, contextualState.getKind()));
        return Unit.INSTANCE;
    }

    public static Unit dispatchContextualAction(ToolbarCoordinator coordinator, ContextualToolbarState contextualState, ToolbarAction action) {
        return dispatchContextualActionBody(coordinator, contextualState, action);
    }

    /**
     * No-op callback that only returns Unit.
     */
    private static final Unit emptyActionBody() {
        return Unit.INSTANCE;
    }

    public static Unit emptyAction() {
        return emptyActionBody();
    }

    /**
     * Routes a toolbar action by looking up an ItemClicked id in childToParent and in
     * menuGroupChildren. A mapped child becomes SubmenuChildClicked with its parent, and other
     * items pass through unchanged. A submenu that does not open on click goes to
     * onMenuNavigation, and any item it returns is sent as a new ItemClicked.
     */
    private static final Unit handleToolbarActionBody(
        Function1 onAction,
        Function1 onMenuNavigation,
        Map childToParent,
        List menuGroupChildren,
        ToolbarAction action
    ) {
        action.getClass();
        // Any other action type yields a null id, so both lookups are skipped and the action is
        // forwarded as it is.
        ToolbarAction.ItemClicked itemAction = action instanceof ToolbarAction.ItemClicked ? (ToolbarAction.ItemClicked) action : null;
        Integer actionId = itemAction != null ? itemAction.getId() : null;
        // Example: with map {1 -> 5}, a click on id 1 becomes SubmenuChildClicked(5, 1, …), while
        // a click on id 3 finds no parent.
        Integer submenuParentId = actionId != null ? (Integer) childToParent.get(actionId.intValue()) : null;

        ToolbarItem clickedItem = null;
        if (actionId != null) {
            int clickedId = actionId.intValue();
            for (Object item : menuGroupChildren) {
                if (((ToolbarItem) item).getId() == clickedId) {
                    clickedItem = (ToolbarItem) item;
                    break;
                }
            }
        }

        // The parent lookup takes priority: a clicked submenu is handled as one only when its id
        // has no parent entry.
        ToolbarItem.Submenu submenuItem = clickedItem instanceof ToolbarItem.Submenu ? (ToolbarItem.Submenu) clickedItem : null;
        if (submenuParentId != null) {
            int parentId = submenuParentId.intValue();
            if (actionId == null) {
                AnnotationErrorLogger.illegalState("Required value was null.");
                return null;
            }

            int selectedId = actionId.intValue();
            onAction.invoke(new ToolbarAction.SubmenuChildClicked(parentId, selectedId, null, 4, null));
        } else if (submenuItem == null) {
            onAction.invoke(action);
        } else {
            if (!submenuItem.getOpensSubmenuOnClick()) {
                // A null result from onMenuNavigation means no action is sent.
                ToolbarItem overflowItem = (ToolbarItem) onMenuNavigation.invoke(submenuItem);
                if (overflowItem != null) {
                    int overflowItemId = overflowItem.getId();
                    onAction.invoke(new ToolbarAction.ItemClicked(overflowItemId, null, 2, null));
                }
            } else {
                // A submenu that opens on click forwards the original action unchanged.
                onAction.invoke(action);
            }
        }

        return Unit.INSTANCE;
    }

    public static Unit handleToolbarAction(
        Function1 onAction,
        Function1 onMenuNavigation,
        Map childToParent,
        ArrayList menuGroupChildren,
        ToolbarAction action
    ) {
        return handleToolbarActionBody(onAction, onMenuNavigation, childToParent, menuGroupChildren, action);
    }

    /**
     * Draws one pill slot: a visible item through FloatingToolbarItem, an invisible one as a
     * spacer of the standard item size so neighbouring items keep their positions. Each branch has
     * its own replace group, so switching visibility swaps the group instead of reusing its slots.
     */
    private static final Unit pillItemBody(
        FloatingPillGeometry geometry,
        boolean startExpanded,
        Function1 onAction,
        Function1 onMenuNavigation,
        ToolbarItem toolbarItem,
        Composer composer,
        int i
    ) {
        toolbarItem.getClass();
        // Only the item's slot is compared; the other arguments are values held by the calling
        // lambda.
        if ((i & 6) == 0) {
            i |= ((ComposerImpl) composer).changed(toolbarItem) ? 4 : 2;
        }
        if (((ComposerImpl) composer).shouldExecute(i & 1, (i & 0x13) != 18)) {
            if (toolbarItem.getState().isVisible()) {
                ((ComposerImpl) composer).startReplaceGroup(-29204008);
                NutrientFloatingToolbarKt.FloatingToolbarItem(
                    toolbarItem,
                    geometry.getEdge(),
                    startExpanded,
                    onAction,
                    onMenuNavigation,
                    composer,
                    i & 0xe,
                    0
                );
                ((ComposerImpl) composer).end(false);
                return Unit.INSTANCE;
            }

            ((ComposerImpl) composer).startReplaceGroup(-29061067);
            Spacers.spacer(
                composer,
                ModifierCompanion.size(
                    EmptyModifierHolder.INSTANCE,
                    NutrientFloatingToolbarKt.getItemSize()
                )
            );
            ((ComposerImpl) composer).end(false);
            return Unit.INSTANCE;
        }

        ((ComposerImpl) composer).skipToGroupEnd();
        return Unit.INSTANCE;
    }

    public static Unit lambda$made$0(
        FloatingPillGeometry geometry,
        boolean startExpanded,
        Function1 onAction,
        Function1 onMenuNavigation,
        ToolbarItem toolbarItem,
        Composer composer,
        int i
    ) {
        return pillItemBody(geometry, startExpanded, onAction, onMenuNavigation, toolbarItem, composer, i);
    }

    /**
     * Maps the three handled contextual positions to floating edges, and any other constant goes
     * to ExceptionThrower.throwNoWhenBranch.
     */
    private static final FloatingToolbarEdge toFloatingEdge(ToolbarPosition position) {
        switch (position) {
            case Top:
                return FloatingToolbarEdge.Top;
            case Start:
                return FloatingToolbarEdge.Start;
            case End:
                return FloatingToolbarEdge.End;
            default:
                ExceptionThrower.throwNoWhenBranch();
                return null;
        }
    }

    /**
     * Forwards every argument unchanged, with bit 0 set on i, just as
     * floatingContextualToolbarDelegate does.
     */
    private static final Unit floatingContextualToolbarUpdateDelegate(
        ToolbarCoordinator coordinator,
        Modifier modifier,
        FloatingToolbarState floatingState,
        boolean startExpanded,
        boolean resetExpanded,
        ContextualToolbarGroupingProvider groupingProvider,
        ColorSource backgroundColor,
        int i,
        int i2,
        Composer composer,
        int i3
    ) {
        NutrientFloatingContextualToolbar(coordinator, modifier, floatingState, startExpanded, resetExpanded, groupingProvider, backgroundColor, composer, IntBoxing.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    /**
     * Public entry for the update path, forwarding to its delegate.
     */
    public static Unit floatingContextualToolbarUpdate(
        ToolbarCoordinator coordinator,
        Modifier modifier,
        FloatingToolbarState floatingState,
        boolean startExpanded,
        boolean resetExpanded,
        ContextualToolbarGroupingProvider groupingProvider,
        ColorSource backgroundColor,
        int i,
        int i2,
        Composer composer,
        int i3
    ) {
        return floatingContextualToolbarUpdateDelegate(coordinator, modifier, floatingState, startExpanded, resetExpanded, groupingProvider, backgroundColor, i, i2, composer, i3);
    }
}
