/*
 * Composable lambda for the main toolbar. It holds a coordinator, modifier, shape spec and an
 * index/count pair. The kind byte chooses which of two toolbar functions receives them, together
 * with the composer and changed flags passed to invoke.
 */
package unnamed;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.NutrientMainToolbarKt;

public final class ToolbarContentFunction implements Function2 {
    public final byte kind;
    public final ToolbarCoordinator coordinator;
    public final Modifier toolbarState;
    public final ShapeSpec toolbarParams;
    public final int index;
    public final int count;

    public ToolbarContentFunction(ToolbarCoordinator toolbarCoordinator, Modifier modifier, ShapeSpec shapeSpec, int index, int count, byte kind) {
        this.kind = kind;
        this.coordinator = toolbarCoordinator;
        this.toolbarState = modifier;
        this.toolbarParams = shapeSpec;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer;
        int changed;
        // Kind 0 calls y and any other kind calls l; both receive the same arguments in the same
        // order.
        switch (this.kind) {
            case 0:
                composer = (Composer)first;
                // Unboxing throws a NullPointerException if the second argument is null.
                changed = (Integer)second;
                return NutrientMainToolbarKt.y(this.coordinator, this.toolbarState, this.toolbarParams, this.index, this.count, composer, changed);
            default:
                composer = (Composer)first;
                changed = (Integer)second;
                return NutrientMainToolbarKt.l(this.coordinator, this.toolbarState, this.toolbarParams, this.index, this.count, composer, changed);
        }
    }
}
