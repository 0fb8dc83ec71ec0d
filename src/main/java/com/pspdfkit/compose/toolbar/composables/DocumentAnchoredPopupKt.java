/*
 * Lays out popup content at a spot derived from an anchor offset, and emits nothing while visible
 * is false. A cached measure policy measures each child inside bounds shrunk by twice the edge
 * padding. It sizes the popup to the largest child in each direction. When placement runs, it
 * reads the anchor and asks DocumentAnchoredPopupPlacement for one position shared by all
 * children. The composable tracks per-parameter change bits in a dirty mask and fills in the
 * defaults for modifier and padding. It also stores a DocumentAnchoredPopupRestarter, and two
 * private helpers re-enter it with bit 1 ORed into changed.
 */
package com.pspdfkit.compose.toolbar.composables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.ChangedFlags;
import unnamed.ComposeFunction1;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.CompositionLocalMap;
import unnamed.ConstraintValues;
import unnamed.ConstraintsFactory;
import unnamed.DocumentAnchoredPopupRestarter;
import unnamed.EmptyMap;
import unnamed.EmptyModifierHolder;
import unnamed.Function1;
import unnamed.Function2;
import unnamed.IntrinsicScope;
import unnamed.MathUtils;
import unnamed.MeasurableItem;
import unnamed.MeasureOutcome;
import unnamed.MeasurePolicyHolder;
import unnamed.MeasuredItem;
import unnamed.MeasuringScope;
import unnamed.Modifier;
import unnamed.NodeCompanion;
import unnamed.NodeUpdater;
import unnamed.Offset;
import unnamed.PlacementReceiver;
import unnamed.RecomposeScope;
import unnamed.Unit;

public final class DocumentAnchoredPopupKt {
   /**
    * changed carries the caller's per-parameter bits, and defaults marks omitted trailing
    * arguments: 4 for modifier, 8 for edgePadding. Each parameter owns a slot in dirty: visible
    * 2/4, anchor 16/32, modifier 128/256, padding 1024/2048 and content 8192/16384. When the
    * caller's slot is zero, it is filled from the g, h, f or c result, and a true result picks the
    * higher value.
    */
   public static final void DocumentAnchoredPopup_hGBTI10(boolean visible, ComposeFunction1 anchor, Modifier modifier, float edgePadding, Function2 content, Composer composer, int changed, int defaults) {
      anchor.getClass();
      content.getClass();
      ComposerImpl composerImpl = (ComposerImpl)composer;
      composerImpl.X(808302827);
      int dirty;
      if ((changed & 6) == 0) {
         dirty = (composerImpl.g(visible) ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }

      if ((changed & 48) == 0) {
         dirty |= composerImpl.h(anchor) ? 32 : 16;
      }

      int modifierDefault = defaults & 4;
      Modifier resolvedModifier;
      if (modifierDefault != 0) {
         // An omitted parameter sets both bits of its slot (384 or 3072), so the composer is never
         // consulted for it.
         dirty |= 384;
         resolvedModifier = modifier;
      } else if ((changed & 384) == 0) {
         resolvedModifier = modifier;
         dirty |= composerImpl.f(modifier) ? 256 : 128;
      } else {
         resolvedModifier = modifier;
      }

      int paddingDefault = defaults & 8;
      if (paddingDefault != 0) {
         dirty |= 3072;
      } else if ((changed & 3072) == 0) {
         dirty |= composerImpl.c(edgePadding) ? 2048 : 1024;
      }

      if ((changed & 24576) == 0) {
         dirty |= composerImpl.h(content) ? 16384 : 8192;
      }

      RecomposeScope scope;
      // 9362 is the sum of every lower slot bit (2+16+128+1024+8192). The expression is false only
      // when each slot holds exactly its lower bit and bit 0 of dirty is clear, and true in every
      // other case.
      if (composerImpl.N(dirty & 1, (dirty & 9363) != 9362)) {
         // Defaults are applied only on this branch: EmptyModifierHolder.a for the modifier and
         // 8.0F for the padding. On the Q branch the restarter receives the values as passed,
         // together with defaults.
         if (modifierDefault != 0) {
            resolvedModifier = EmptyModifierHolder.a;
         }

         if (paddingDefault != 0) {
            edgePadding = 8.0F;
         }

         // While hidden, no layout node is emitted. The restarter here is tagged 0, and the early
         // return skips the trailing one tagged 1.
         if (!visible) {
            scope = composerImpl.r();
            if (scope != null) {
               scope.d = new DocumentAnchoredPopupRestarter(visible, anchor, resolvedModifier, edgePadding, content, changed, defaults, (byte)0);
            }
            return;
         }

         // The policy captures anchor and padding, so it is rebuilt when the anchor slot is 32,
         // the padding slot is 2048, or K returned ComposerSentinel.a. Otherwise the object from K
         // is reused, and a change to content alone never rebuilds it.
         int invalid = ((dirty & 7168) == 2048 ? 1 : 0) | ((dirty & 112) == 32 ? 1 : 0);
         Object cached = composerImpl.K();
         if (invalid != 0 || cached == ComposerSentinel.a) {
            // edgePadding may be reassigned above, so this copy is needed for the anonymous policy
            // to capture it.
            float padding = edgePadding;
            cached = new MeasurePolicyHolder() {
               // Static bridge called by placementBlock in measure_3p2s80s; it forwards its
               // arguments unchanged to the private implementation below.
               public static Unit placePopup(ComposeFunction1 anchorProvider, int width, int height, long constraints, float paddingPx, ArrayList placeables, PlacementReceiver receiver) {
                  return measure_3p2s80s$lambda$3(anchorProvider, width, height, constraints, paddingPx, placeables, receiver);
               }

               private static final Unit measure_3p2s80s$lambda$3(ComposeFunction1 anchorProvider, int width, int height, long constraints, float paddingPx, List placeables, PlacementReceiver receiver) {
                  receiver.getClass();
                  DocumentAnchoredPopupPlacement placement = DocumentAnchoredPopupPlacement.INSTANCE;
                  // The anchor is read from anchorProvider each time this block runs, not during
                  // measuring.
                  long anchorOffset = ((Offset)anchorProvider.invoke()).a;
                  // Sizes and bounds are packed as two raw float bit patterns in one long, the
                  // first value in the high 32 bits and the second in the low 32. For example,
                  // width 100 and height 40 give the bits of 100f above those of 40f.
                  long popupSize = (long)Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xffffffffL;
                  float maxWidth = ConstraintValues.i(constraints);
                  float maxHeight = ConstraintValues.h(constraints);
                  // resolve_UeopI8U starts x at anchor x minus half the popup width and y at
                  // anchor y minus the full height. It passes bounds from edgePadding up to the
                  // container extent less padding and popup size, never below edgePadding.
                  // Example: anchor (30, 200), popup 100×40, container 400×800 and padding 8 give
                  // x -20 with bounds 8 and 292, and y 160 with bounds 8 and 752.
                  long position = placement.resolve_UeopI8U(anchorOffset, popupSize, (long)Float.floatToRawIntBits(maxWidth) << 32 | Float.floatToRawIntBits(maxHeight) & 0xffffffffL, paddingPx);
                  Iterator iterator = placeables.iterator();
                  while (iterator.hasNext()) {
                     // Every child gets the same coordinates, x from the high half and y from the
                     // low half, each passed through MathUtils.e. Children therefore overlap
                     // instead of being laid out in sequence.
                     receiver.h((MeasuredItem)iterator.next(), MathUtils.e(Float.intBitsToFloat((int)(position >> 32))), MathUtils.e(Float.intBitsToFloat((int)(position & 0xffffffffL))), 0.0F);
                  }
                  return Unit.a;
               }

               // The four intrinsic methods only delegate to the MeasurePolicyHolder defaults.
               @Override
               public int maxIntrinsicHeight(IntrinsicScope intrinsicScope, List<? extends MeasurableItem> measurables, int width) {
                  return MeasurePolicyHolder.super.maxIntrinsicHeight(intrinsicScope, measurables, width);
               }

               @Override
               public int maxIntrinsicWidth(IntrinsicScope intrinsicScope, List<? extends MeasurableItem> measurables, int height) {
                  return MeasurePolicyHolder.super.maxIntrinsicWidth(intrinsicScope, measurables, height);
               }

               @Override
               public final MeasureOutcome measure_3p2s80s(MeasuringScope measureScope, List<? extends MeasurableItem> measurables, long constraints) {
                  measureScope.getClass();
                  measurables.getClass();
                  float paddingPx = measureScope.Z(padding);
                  float maxWidth = ConstraintValues.i(constraints);
                  // Padding applies on both sides, so twice its value comes off each bound, and a
                  // negative result is floored at 0. A 400 bound with padding 8 leaves 384, while
                  // a 10 bound leaves -6 and becomes 0.
                  float doublePadding = 2.0F * paddingPx;
                  int availableWidth = MathUtils.e(maxWidth - doublePadding);
                  int boundedWidth = availableWidth < 0 ? 0 : availableWidth;
                  int availableHeight = MathUtils.e(ConstraintValues.h(constraints) - doublePadding);
                  // Children may use the full space inside the padded bounds, without minimum size.
                  long childConstraints = ConstraintsFactory.b(0, boundedWidth, 0, availableHeight < 0 ? 0 : availableHeight, 5);
                  // Each measurable is measured once with childConstraints through y, and the
                  // results keep the measurables' order.
                  ArrayList placeables = new ArrayList<>(ArrayUtils.i(measurables, 10));
                  Iterator<? extends MeasurableItem> iterator = measurables.iterator();
                  while (iterator.hasNext()) {
                     placeables.add(iterator.next().y(childConstraints));
                  }

                  // The popup width is the largest o among the measured children, compared through
                  // Comparable. With no children the scan never starts and the width falls back to
                  // 0; o values 120, 80 and 150 give 150.
                  Iterator widthIterator = placeables.iterator();
                  Integer maxChildWidth;
                  if (!widthIterator.hasNext()) {
                     maxChildWidth = null;
                  } else {
                     maxChildWidth = ((MeasuredItem)widthIterator.next()).o;
                     while (widthIterator.hasNext()) {
                        Integer candidate = ((MeasuredItem)widthIterator.next()).o;
                        if (((Comparable)maxChildWidth).compareTo((Object)candidate) < 0) {
                           maxChildWidth = candidate;
                        }
                     }
                  }
                  int popupWidth = maxChildWidth != null ? maxChildWidth.intValue() : 0;

                  // Same scan over p for the height. Width and height may come from different
                  // children, so a 150×20 child and a 90×60 child give 150×60.
                  Iterator heightIterator = placeables.iterator();
                  Integer maxChildHeight;
                  if (!heightIterator.hasNext()) {
                     maxChildHeight = null;
                  } else {
                     maxChildHeight = ((MeasuredItem)heightIterator.next()).p;
                     while (heightIterator.hasNext()) {
                        Integer candidate = ((MeasuredItem)heightIterator.next()).p;
                        if (((Comparable)maxChildHeight).compareTo((Object)candidate) < 0) {
                           maxChildHeight = candidate;
                        }
                     }
                  }
                  int popupHeight = maxChildHeight != null ? maxChildHeight.intValue() : 0;

                  // The layout uses the full constraint values rather than the popup size.
                  // Placement is deferred to placementBlock, which captures the measured sizes,
                  // constraints, padding and placeables.
                  int layoutWidth = ConstraintValues.i(constraints);
                  int layoutHeight = ConstraintValues.h(constraints);
                  Function1 placementBlock = receiver -> placePopup(anchor, popupWidth, popupHeight, constraints, paddingPx, placeables, (PlacementReceiver)receiver);
                  return measureScope.D(layoutWidth, layoutHeight, EmptyMap.o, placementBlock);
               }

               @Override
               public int minIntrinsicHeight(IntrinsicScope intrinsicScope, List<? extends MeasurableItem> measurables, int width) {
                  return MeasurePolicyHolder.super.minIntrinsicHeight(intrinsicScope, measurables, width);
               }

               @Override
               public int minIntrinsicWidth(IntrinsicScope intrinsicScope, List<? extends MeasurableItem> measurables, int height) {
                  return MeasurePolicyHolder.super.minIntrinsicWidth(intrinsicScope, measurables, height);
               }
            };
            composerImpl.f0(cached);
         }

         MeasurePolicyHolder measurePolicy = (MeasurePolicyHolder)cached;
         // The key hash folds the composer's long T into an int with Long.hashCode.
         int compositeKeyHash = Long.hashCode(composerImpl.T);
         CompositionLocalMap localMap = composerImpl.l();
         Modifier materializedModifier = ComposedModifier.d(composerImpl, resolvedModifier);
         NodeCompanion.d.getClass();
         // Only the content slot survives: >>12 brings 8192/16384 down to 2/4, <<6 and the 896
         // mask keep it, and the later >>6 & 14 recovers it after 6 is ORed in. Example: 16384 → 4
         // → 256 → 262 → 4, so content receives 4. The modifier bits from dirty >> 3 land outside
         // 896 and are dropped.
         int contentChanged = (dirty >> 12 & 14 | dirty >> 3 & 112) << 6 & 896 | 6;
         composerImpl.Z();
         if (composerImpl.S) {
            composerImpl.k(ComposeNodeFactory.g0);
         } else {
            composerImpl.i0();
         }

         // Policy, locals map, key hash and materialized modifier go to NodeUpdater.e under keys
         // t, s, u and r in that order, with NodeUpdater.c before the modifier. Content runs after
         // them and before p(true).
         NodeUpdater.e(composerImpl, ComposeNodeKeys.t, measurePolicy);
         NodeUpdater.e(composerImpl, ComposeNodeKeys.s, localMap);
         Integer hash = compositeKeyHash;
         NodeUpdater.e(composerImpl, ComposeNodeKeys.u, hash);
         NodeUpdater.c(composerImpl);
         NodeUpdater.e(composerImpl, ComposeNodeKeys.r, materializedModifier);
         content.invoke(composerImpl, contentChanged >> 6 & 14);
         composerImpl.p(true);
      } else {
         // When the check is false, nothing is rebuilt or emitted, and Q is the only call on this
         // path.
         composerImpl.Q();
      }

      // The restarter stores the original changed and defaults rather than dirty, so a re-run
      // recomputes every slot. A null scope from r skips this step.
      scope = composerImpl.r();
      if (scope == null) {
         return;
      }
      scope.d = new DocumentAnchoredPopupRestarter(visible, anchor, resolvedModifier, edgePadding, content, changed, defaults, (byte)1);
   }

   /**
    * Both private helpers are identical. Each re-enters the composable with bit 1 ORed into
    * changed and passed through ChangedFlags.i, keeps defaults, ignores force and returns Unit.a.
    */
   private static final Unit DocumentAnchoredPopup_hGBTI10$lambda$0(boolean visible, ComposeFunction1 anchor, Modifier modifier, float edgePadding, Function2 content, int changed, int defaults, Composer composer, int force) {
      DocumentAnchoredPopup_hGBTI10(visible, anchor, modifier, edgePadding, content, composer, ChangedFlags.i(changed | 1), defaults);
      return Unit.a;
   }

   private static final Unit DocumentAnchoredPopup_hGBTI10$lambda$2(boolean visible, ComposeFunction1 anchor, Modifier modifier, float edgePadding, Function2 content, int changed, int defaults, Composer composer, int force) {
      DocumentAnchoredPopup_hGBTI10(visible, anchor, modifier, edgePadding, content, composer, ChangedFlags.i(changed | 1), defaults);
      return Unit.a;
   }

   /**
    * Public access to the two private helpers above, taking the same arguments in the same order
    * and forwarding them unchanged.
    */
   public static Unit forwardDocumentAnchoredPopup(boolean visible, ComposeFunction1 anchor, Modifier modifier, float edgePadding, Function2 content, int changed, int defaults, Composer composer, int force) {
      return DocumentAnchoredPopup_hGBTI10$lambda$0(visible, anchor, modifier, edgePadding, content, changed, defaults, composer, force);
   }

   public static Unit forwardDocumentAnchoredPopupRetry(boolean visible, ComposeFunction1 anchor, Modifier modifier, float edgePadding, Function2 content, int changed, int defaults, Composer composer, int force) {
      return DocumentAnchoredPopup_hGBTI10$lambda$2(visible, anchor, modifier, edgePadding, content, changed, defaults, composer, force);
   }
}
