/*
 * Composes a full-width drag handle for a sheet. The handle shape is drawn by
 * SheetDefaults.dragHandle, using the given color and the fixed sizes 32 and 4, inside an area 24
 * units high. The changed and defaults bitmasks follow the composer's restart-group protocol.
 * Change bits are computed for each argument, the body is skipped when nothing requires it, and a
 * lambda is registered that reruns the function with the same arguments.
 */
package io.nutrient.internal.ui.sheets;

import unnamed.ChangedFlags;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.DragHandleShapes;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.RecomposeScope;
import unnamed.SheetDefaults;
import unnamed.SizeKt;
import unnamed.Unit;

public final class NutrientSheetDragHandleKt {
    private static final float SHEET_DRAG_HANDLE_HEIGHT = 24.0F;

    public static final void NutrientSheetDragHandle_3J_VO9M(long color, Modifier modifier, Composer composer, int changed, int defaults) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(1066045798);
        // Bits of dirty record whether the color and modifier changed since the last composition.
        int dirty;
        // When the caller has not already encoded the color's state (bits 0x6 clear), the composer
        // is asked: 4 means changed and 2 means unchanged.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changed(color) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Bit 2 of defaults means the modifier was omitted. It is then flagged as 0x30 and
        // replaced by ModifierCompanion below.
        int modifierDefault = defaults & 2;
        if (modifierDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changed(modifier) ? 32 : 16;
        }
        Modifier then;
        // (dirty & 0x13) equals 18 only when color reports 2, modifier reports 16 and bit 0 is
        // clear, that is, when nothing changed and no rerun was forced.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            then = modifierDefault != 0 ? ModifierCompanion.INSTANCE : modifier;
            // dirty << 12 & 0xe000 moves the color's change bits (mask 0xe) up into bits 13 to 15
            // of the flags passed on to dragHandle.
            SheetDefaults.INSTANCE.dragHandle(32.0F, 4.0F, dirty << 12 & 0xe000 | 0x301b0, 0, color, composerImpl,
                    SizeKt.fillMaxWidth(SizeKt.height(then, SHEET_DRAG_HANDLE_HEIGHT), 1), DragHandleShapes.DEFAULT);
        } else {
            composerImpl.skipToGroupEnd();
            then = modifier;
        }
        RecomposeScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier usedModifier = then;
            // The lambda captures the modifier actually used, along with the original changed and
            // defaults values, so a later recomposition repeats this call.
            endRestartGroup.updateScope = (given0, given1) -> NutrientSheetDragHandle_3J_VO9M$lambda$0(color, usedModifier, changed, defaults, (Composer) given0, (Integer) given1);
        }
    }

    private static final Unit NutrientSheetDragHandle_3J_VO9M$lambda$0(long color, Modifier modifier, int changed, int defaults, Composer composer, int force) {
        // ORing in bit 0 makes dirty & 1 nonzero on the rerun, and that value feeds shouldExecute.
        NutrientSheetDragHandle_3J_VO9M(color, modifier, composer, ChangedFlags.update(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    public static final float getSHEET_DRAG_HANDLE_HEIGHT() {
        return SHEET_DRAG_HANDLE_HEIGHT;
    }
}
