/*
 * Adapts many two-argument callbacks to one Function2 class: the constructor stores a target
 * object and a symbol, and invoke switches on that symbol to cast the target and both arguments to
 * the types that branch expects and run its logic. Many branches drive composition, taking a
 * Composer and a changed-flags integer. Others compare rectangles, pick bottom-sheet anchors, fold
 * modifiers, track remembered entries, forward offsets or notify observers of changed state.
 * Target and symbol are fixed at construction, so a mismatch between them surfaces as a
 * ClassCastException on the first call.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.compose.ui.platform.ComposeView;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.compose.theme.AiAssistantColorScheme;
import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarKt;
import com.pspdfkit.document.search.SearchOptions;
import com.pspdfkit.document.search.TextSearch;
import com.pspdfkit.internal.contentediting.command.ContentEditingCommandReturningUpdateInfo;
import com.pspdfkit.internal.contentediting.command.GetTextBlocks;
import com.pspdfkit.internal.contentediting.models.UpdateInfo;
import com.pspdfkit.internal.jni.NativeContentEditingResult;
import com.pspdfkit.internal.ui.annotations.AnnotationListBottomBarKt;
import com.pspdfkit.internal.ui.annotations.AnnotationListBottomBarStyling;
import com.pspdfkit.internal.ui.dialog.stamps.composables.CustomStampCreatorComposableKt;
import com.pspdfkit.internal.ui.dialog.stamps.composables.StampPickerStyling;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem;
import com.pspdfkit.internal.ui.inspector.color.compose.ColorPickerCustomTabKt;
import com.pspdfkit.internal.ui.inspector.color.compose.CustomColorEntryMode;
import com.pspdfkit.internal.ui.search.InlineSearchController;
import com.pspdfkit.internal.views.annotations.AnnotationSelection;
import com.pspdfkit.internal.views.outline.AnnotationListView;
import com.pspdfkit.jetpack.compose.toolbar.DocumentEditingToolbarBinder;
import com.pspdfkit.utils.Size;
import com.pspdfkit.viewer.ui.activity.CreateDocumentFabKt;
import com.pspdfkit.viewer.ui.activity.CreateDocumentFabState;

import io.nutrient.internal.ui.ai.AiAssistantScreenKt;
import io.nutrient.internal.ui.ai.ui.AiAssistantBottomBarKt;
import io.nutrient.internal.ui.documentinfo.DocumentInfoComponentsKt;

import java.util.List;
import java.util.Set;

public final class Function2Dispatcher implements Function2 {
  /**
   * Selects the branch of invoke; values without their own case fall to the default branch.
   */
  public final byte symbol;
  public final Object target;

  public Function2Dispatcher(Object target, byte symbol) {
    this.symbol = symbol;
    this.target = target;
  }

  /**
   * Takes and ignores an extra int, building the same dispatcher as the two-argument constructor.
   */
  public Function2Dispatcher(Object target, int flags, byte symbol) {
    this.symbol = symbol;
    this.target = target;
  }

  @Override
  public final Object invoke(Object arg1, Object arg2) {
    byte symbol = this.symbol;
    // Stays null unless the anchor branch builds a pair, so an unmatched anchor ordinal returns
    // null.
    ValuePair result = null;
    // Shared zero, used as the false value in branch 22 and as the loop start when branch 28
    // resumes awaiters.
    int index = 0;
    switch (symbol) {
      case 0:
        {
          ContentBlock contentBlock = (ContentBlock) this.target;
          Composer composer = (Composer) arg1;
          int changed = (Integer) arg2;
          // The low two bits of changed decide whether to compose: any value but 2 counts as a
          // request, and bit 0 is passed as the force flag. For changed = 2, shouldCompose is
          // false and forceFlag is 0; for changed = 3, both are set.
          boolean shouldCompose = (changed & 3) != 2;
          int forceFlag = changed & 1;
          ComposerImpl composerImpl = (ComposerImpl) composer;
          if (composerImpl.shouldExecute(forceFlag, shouldCompose)) {
            contentBlock.Content(composerImpl, 0);
          } else {
            // Skipping leaves the group's earlier output in place instead of re-running Content.
            composerImpl.skipToGroupEnd();
          }
          return Unit.INSTANCE;
        }
      case 1:
        {
          ScopeOwner scopeOwner = (ScopeOwner) this.target;
          float first = (Float) arg1;
          float second = (Float) arg2;
          // Launches and returns at once, so TRUE reports that the pair was accepted, not that the
          // action has finished.
          RuntimeHelpers.launch(scopeOwner.getCoroutineScope(), null, null,
              new FloatPairAction(scopeOwner, first, second, null), 3);
          return Boolean.TRUE;
        }
      case 2:
        return AiAssistantBottomBarKt.i((AiAssistantColorScheme) this.target, (Composer) arg1, (Integer) arg2);
      case 3:
        return AiAssistantScreenKt.n((AiAssistantScreenState) this.target, (Composer) arg1, (Integer) arg2);
      case 4:
        {
          RectMatcher matcher = (RectMatcher) this.target;
          RectF firstRect = (RectF) arg1;
          RectF secondRect = (RectF) arg2;
          // Both rectangles are converted first, so the test runs on regions, not raw floats.
          RectRegion firstRegion = GeometryUtils.toRegion(firstRect);
          RectRegion secondRegion = GeometryUtils.toRegion(secondRect);
          boolean matches;
          // Kind 8 only needs the two regions to overlap; every other kind demands that the first
          // region's anchor lie inside the second.
          switch (matcher.kind) {
            case 8:
              matches = firstRegion.intersectsRegion(secondRegion);
              break;
            default:
              matches = secondRegion.containsAnchor(firstRegion.anchor());
              break;
          }
          return matches;
        }
      case 5:
        return AnnotationListBottomBarKt.c((AnnotationListBottomBarStyling) this.target, (Composer) arg1, (Integer) arg2);
      case 6:
        return AnnotationListView.h((AnnotationListView) this.target, (Long) arg1, (Long) arg2);
      case 7:
        return AnnotationSelection.c((Matrix) this.target, (Annotation) arg1, (RectF) arg2);
      case 8:
        return AnnotationSelection.a((RectF) this.target, (Annotation) arg1, (RectF) arg2);
      case 9:
        {
          SheetAnchor targetValue = SheetAnchor.PartiallyExpanded;
          SheetAnchor hidden = SheetAnchor.Hidden;
          SheetAnchor expanded = SheetAnchor.Expanded;
          SheetStateHolder sheetState = (SheetStateHolder) this.target;
          PackedSize layoutSize = (PackedSize) arg1;
          float maxHeight = PackedConstraints.maxHeight(((PackedConstraints) arg2).value);
          // Height is the low 32 bits of the packed size; for packed 0x00000064000000C8 it is 200.
          float height = (int) (layoutSize.packed & 0xffffffffL);
          // Anchors are rebuilt on each call from the maximum height, the sheet state and the
          // measured height.
          AnchorSet anchors = AnchorsFactory.create(new AnchorConfig(maxHeight, sheetState, height));
          SlotHolder dragState = sheetState.dragState;
          // Ordinal of the anchor the drag state is on before the rebuild.
          int ordinal = ((SheetAnchor) ((ObservableValue) dragState.currentState).getValue()).ordinal();
          // Picks the anchor the sheet settles on after its anchors are rebuilt.
          if (ordinal != 0) {
            // Ordinal 1 moves to expanded when the new anchors contain it, and otherwise to
            // hidden.
            if (ordinal != 1) {
              if (ordinal != 2) {
                // Any ordinal beyond 2 raises the no-branch error; if that returns, the result is
                // null.
                Errors.noWhenBranch();
                return result;
              }
              AnchorSet currentAnchors;
              // From ordinal 2 the partially expanded anchor is kept, with two exceptions. If
              // preferExpanded is set, the old partial and expanded anchors shared a position and
              // the new set has an expanded anchor, the target becomes expanded. If the new set
              // lacks a partial anchor, expanded and then hidden are tried in turn.
              if (sheetState.preferExpanded
                  && (currentAnchors = dragState.anchors()).hasAnchorFor(targetValue)
                  && currentAnchors.hasAnchorFor(expanded)
                  && currentAnchors.positionOf(targetValue) == currentAnchors.positionOf(expanded)
                  && anchors.hasAnchorFor(expanded)) {
                targetValue = expanded;
              } else if (!anchors.hasAnchorFor(targetValue)) {
                if (!anchors.hasAnchorFor(expanded)) {
                  targetValue = hidden;
                } else {
                  targetValue = expanded;
                }
              }
            } else if (!anchors.hasAnchorFor(expanded)) {
              targetValue = hidden;
            } else {
              targetValue = expanded;
            }
          } else {
            targetValue = hidden;
          }
          // Returns the new anchors together with the chosen target.
          result = new ValuePair(anchors, targetValue);
          return result;
        }
      case 10:
        return ColorPickerCustomTabKt.n((CustomColorEntryMode) this.target, (Composer) arg1, (Integer) arg2);
      case 11:
        {
          ComposeView composeView = (ComposeView) this.target;
          Composer composer = (Composer) arg1;
          ((Integer) arg2).getClass();
          int unusedFlags = ComposeView.q;
          // Ignores the caller's flags and passes updateChangedFlags(1), as branches 15, 19, 24
          // and 27 also do.
          composeView.Content(composer, ComposeFlags.updateChangedFlags(1));
          return Unit.INSTANCE;
        }
      case 12:
        {
          Composer composer = (Composer) this.target;
          UiModifier outer = (UiModifier) arg1;
          UiModifier element = (UiModifierElement) arg2;
          // A composed element is expanded by invoking its three-argument factory on an empty
          // modifier, the composer and 0, then materializing the result with this composer. Any
          // other element is chained unchanged.
          if (element instanceof ComposedElement) {
            Function3 factory = ((ComposedElement) element).factory;
            RuntimeHelpers.checkArity(3, factory);
            element = ModifierMaterializer.materialize(composer,
                (UiModifier) factory.invoke(EmptyUiModifier.INSTANCE, composer, 0));
          }
          // Chains the element after the accumulated modifier, so folding a chain keeps its order.
          return outer.then(element);
        }
      case 13:
        {
          SlotHolder holder = (SlotHolder) this.target;
          ((Integer) arg1).getClass();
          // The three type checks are independent, so an object matching several of them takes
          // every matching action.
          if (arg2 instanceof RememberEntry) {
            RememberEntry entry = (RememberEntry) arg2;
            MutableEntrySet pending = (MutableEntrySet) holder.pending;
            // The pending set is created on first use and kept on the holder for later entries.
            if (pending == null) {
              MutableEntrySet empty = EntrySets.EMPTY;
              pending = new MutableEntrySet();
              holder.pending = pending;
            }
            // Each entry is recorded both in the pending set and in the registry.
            pending.add(entry);
            ((EntryList) holder.registry).add(entry);
          }
          if (arg2 instanceof NodeLifecycleCallback) {
            holder.deactivate((NodeLifecycleCallback) arg2);
          }
          if (arg2 instanceof ScopeHandle) {
            ((ScopeHandle) arg2).release();
          }
          return Unit.INSTANCE;
        }
      case 14:
        return ContentEditingCommandReturningUpdateInfo.a((ContentEditingCommandReturningUpdateInfo) this.target,
            (UpdateInfo) arg1, (NativeContentEditingResult) arg2);
      case 15:
        {
          SurfaceContent content = (SurfaceContent) this.target;
          Composer composer = (Composer) arg1;
          ((Integer) arg2).getClass();
          SurfaceRenderer.render(content, composer, ComposeFlags.updateChangedFlags(1));
          return Unit.INSTANCE;
        }
      case 16:
        return CreateDocumentFabKt.k((CreateDocumentFabState) this.target, (Composer) arg1, (Integer) arg2);
      case 17:
        return CustomStampCreatorComposableKt.r((StampPickerStyling) this.target, (Composer) arg1, (Integer) arg2);
      case 18:
        {
          FutureState futureState = (FutureState) this.target;
          Composer composer = (Composer) arg1;
          ((Integer) arg2).getClass();
          ComposerImpl composerImpl = (ComposerImpl) composer;
          // The group opened here must be closed before returning so the composer's group stack
          // stays balanced; the value read between them is the state's text.
          composerImpl.startReplaceableGroup(666084174);
          String value = futureState.text;
          composerImpl.endReplaceableGroup(false);
          return value;
        }
      case 19:
        {
          ContentPanel panel = (ContentPanel) this.target;
          Composer composer = (Composer) arg1;
          ((Integer) arg2).getClass();
          panel.Content(composer, ComposeFlags.updateChangedFlags(1));
          return Unit.INSTANCE;
        }
      case 20:
        return DocumentEditingToolbarBinder.c((DocumentEditingToolbarBinder) this.target, (Boolean) arg1, (Boolean) arg2);
      case 21:
        return DocumentInfoComponentsKt.i((DocumentInfoItem) this.target, (Composer) arg1, (Integer) arg2);
      case 22:
        {
          Composer composer = (Composer) arg1;
          int changed = (Integer) arg2;
          int shouldCompose = (changed & 3) != 2 ? 1 : index;
          int forceFlag = changed & 1;
          ComposerImpl composerImpl = (ComposerImpl) composer;
          if (composerImpl.shouldExecute(forceFlag, shouldCompose != 0)) {
            throw null;
          }
          composerImpl.skipToGroupEnd();
          return Unit.INSTANCE;
        }
      case 23:
        return ((GetTextBlocks.Companion) null).a((Size) this.target, (List) arg1, (NativeContentEditingResult) arg2);
      case 24:
        {
          ContentRenderer renderer = (ContentRenderer) this.target;
          Composer composer = (Composer) arg1;
          ((Integer) arg2).getClass();
          renderer.render(composer, ComposeFlags.updateChangedFlags(1));
          return Unit.INSTANCE;
        }
      case 25:
        return InlineSearchController.a((TextSearch) this.target, (String) arg1, (SearchOptions) arg2);
      case 26:
        {
          OffsetConsumer consumer = (OffsetConsumer) this.target;
          PointerChange change = (PointerChange) arg1;
          // Only the packed offset is forwarded; the pointer change is unused.
          consumer.accept(((PackedOffset) arg2).packed);
          return Unit.INSTANCE;
        }
      case 27:
        {
          ContentSection section = (ContentSection) this.target;
          Composer composer = (Composer) arg1;
          ((Integer) arg2).getClass();
          section.Content(composer, ComposeFlags.updateChangedFlags(1));
          return Unit.INSTANCE;
        }
      case 28:
        {
          ObserverRegistry registry = (ObserverRegistry) this.target;
          Set changed = (Set) arg1;
          SnapshotHandle snapshot = (SnapshotHandle) arg2;
          ValueRef pendingAwaiters = new ValueRef();
          // Scanning the observers and resuming awaiters both happen while holding the registry
          // lock.
          synchronized (registry.lock) {
            HashedObjectSet observers = registry.observers;
            // Symbol 25 selects the per-observer action, which receives the changed set, the
            // registry and the ref that is read for awaiters afterwards.
            Function1Dispatcher action = new Function1Dispatcher(changed, registry, pendingAwaiters, (byte) 25);
            RuntimeHelpers.checkArity(1, action);
            Object[] elements = observers.elements;
            long[] metadata = observers.metadata;
            // lastGroup is the index of the final metadata word scanned; a metadata array shorter
            // than two words skips the scan.
            int lastGroup = metadata.length - 2;
            // Visits every occupied slot, eight metadata bytes per group.
            if (lastGroup >= 0) {
              int group = 0;
              while (true) {
                long slots = metadata[group];
                // A group in which every byte has its high bit set and its low bit clear holds no
                // live slot and is skipped whole.
                if ((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L) {
                  // 8 slots for groups before lastGroup and 7 for lastGroup. With lastGroup 2,
                  // group 0 gives ~(-2) = 1, which shifts to 0, so 8; group 2 gives ~0 = -1, which
                  // shifts to 1, so 7.
                  int slotCount = 8 - (~(group - lastGroup) >>> 31);
                  for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
                    // A byte below 128 marks an occupied slot, whose element sits at group * 8 +
                    // slotIndex.
                    if ((0xffL & slots) < 128L) {
                      action.invoke(elements[(group << 3) + slotIndex]);
                    }
                    // Shifts the next slot's byte into the low position.
                    slots >>= 8;
                  }
                  // Only a non-empty last group breaks here; an empty last group breaks at the
                  // lastGroup check instead.
                  if (slotCount != 8) {
                    break;
                  }
                }
                if (group == lastGroup) {
                  break;
                }
                group++;
              }
            }
            List awaiters = (List) pendingAwaiters.element;
            // Awaiters gathered during the scan are resumed in list order; when none were gathered
            // the ref stays null.
            if (awaiters != null) {
              int size = awaiters.size();
              for (; index < size; index++) {
                ((Awaiter) awaiters.get(index)).resumeWith(Unit.INSTANCE);
              }
            }
          }
          return Unit.INSTANCE;
        }
      default:
        // Every symbol from 29 upward delegates here.
        return NutrientContextualToolbarKt.s((ContextualToolbarState) this.target, (Integer) arg1, (PackedOffset) arg2);
    }
  }
}
