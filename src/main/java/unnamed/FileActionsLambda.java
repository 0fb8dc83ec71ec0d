/*
 * One callback class with three roles chosen by the constructor used. The first role handles
 * errors from a file delete action. The second is a placement block that places leading and
 * trailing rows centred vertically. The third places one placeable inside a box through an offset
 * function. The generic fields are shared across roles, so their meaning and runtime types depend
 * on kind.
 */
package unnamed;

import android.view.View;

import com.pspdfkit.viewer.modules.FileActionsImpl;
import com.pspdfkit.viewer.modules.fileactions.DeleteOperation;

import java.util.ArrayList;

public final class FileActionsLambda implements Function1 {
    /**
     * Set only by the constructors: 0 for the delete error handler, 1 for the row placement, 2 for
     * the single-item placement.
     */
    public final byte kind;
    public final int position;
    /**
     * primary, secondary and tertiary hold different types per kind; the casts in invoke rely on
     * the matching constructor having been used.
     */
    public final Object primary;
    public final int spacing;
    public final Object secondary;
    public final Object tertiary;

    public FileActionsLambda(int numberOfSelectedItems, View view, int actionMenuItemId, FileActionsImpl impl, DeleteOperation deleteOperation) {
        this.kind = 0;
        this.position = numberOfSelectedItems;
        this.primary = view;
        this.spacing = actionMenuItemId;
        this.secondary = impl;
        this.tertiary = deleteOperation;
    }

    public FileActionsLambda(ArrayList leading, PairedMeasurePolicy paired, int totalWidth, ArrayList trailing, int height) {
        this.kind = 1;
        this.primary = leading;
        this.secondary = paired;
        this.position = totalWidth;
        this.tertiary = trailing;
        this.spacing = height;
    }

    public FileActionsLambda(PlacementHolder holder, int columnWidth, Placeable placeable, int rowHeight, MeasureScope scope) {
        this.kind = 2;
        this.primary = holder;
        this.position = columnWidth;
        this.secondary = placeable;
        this.spacing = rowHeight;
        this.tertiary = scope;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable error = (Throwable)obj;
                // The incoming throwable is forwarded together with the selection count, view,
                // menu item id, impl and delete operation captured at construction.
                return FileActionsImpl.b(this.position, (View)this.primary, this.spacing, (FileActionsImpl)this.secondary, (DeleteOperation)this.tertiary, error);
            case 1:
                ArrayList listLeading = (ArrayList)this.primary;
                PairedMeasurePolicy policy = (PairedMeasurePolicy)this.secondary;
                ArrayList listTrailing = (ArrayList)this.tertiary;
                PlacementScope layoutScope = (PlacementScope)obj;
                int leadingSize = listLeading.size();
                for (int index = 0; index < leadingSize; index++) {
                    Placeable leadingPlaceable = (Placeable)listLeading.get(index);
                    // Leading items go at x 0 and are centred in the height stored in spacing: a
                    // height of 48 and a placeable of 20 give y 14; integer division drops half
                    // pixels, so odd remainders lean upward.
                    PlacementScope.placeRelative(layoutScope, leadingPlaceable, 0, (this.spacing - leadingPlaceable.height) / 2);
                }

                // The dp values are converted through the placement scope, so the trailing start
                // is 8dp plus the 18dp gap in pixels.
                int gap = layoutScope.toPx(18.0F);
                int currentOffsetX = layoutScope.toPx(8.0F) + gap;
                Animatable animatable = policy.animatable;
                // Trailing items start after the gap plus the animated offset, or the fixed width when not animating.
                int trailingX = currentOffsetX + (animatable != null ? ((Number)animatable.getValue()).intValue() : this.position);
                int trailingSize = listTrailing.size();
                for (int index = 0; index < trailingSize; index++) {
                    Placeable trailingPlaceable = (Placeable)listTrailing.get(index);
                    // Every trailing item gets the same x, so they stack at one position rather
                    // than flowing.
                    layoutScope.placeWithZ(trailingPlaceable, trailingX, (this.spacing - trailingPlaceable.height) / 2, 0.0F);
                }

                return Unit.INSTANCE;
            default:
                PlacementHolder holder = (PlacementHolder)this.primary;
                Placeable placeable = (Placeable)this.secondary;
                MeasureScope measureScope = (MeasureScope)this.tertiary;
                PlacementScope placementScope = (PlacementScope)obj;
                Function2 offsetProvider = holder.offset;
                // Free horizontal space in the box: a column width of 100 and a placeable width of
                // 60 leave 40.
                int remainingWidth = this.position - placeable.width;
                // Remaining width in the high 32 bits, remaining height in the low 32 bits.
                long offsetPacked = this.spacing - placeable.height & 4294967295L | (long)remainingWidth << 32;
                // The offset function receives the free space and the layout direction, and its
                // packed result is used as the final position.
                long offset = ((PlacementOffset)offsetProvider.invoke(new IntOffset(offsetPacked), measureScope.getLayoutDirection())).packed;
                PlacementScope.place(placementScope, placeable, offset);
                return Unit.INSTANCE;
        }
    }
}
