/*
 * Reports insets where only the top side can be nonzero, taken from the sheet state's current drag
 * offset; left, bottom and right are always zero. Equality and hashing follow the wrapped state,
 * so two policies over the same state are equal.
 */
package unnamed;

public final class FixedIntrinsicPolicy implements InsetsProvider {
    public final SheetState state;

    public FixedIntrinsicPolicy(SheetState state) {
        this.state = state;
    }

    @Override
    public final int getTop(Density inspectable) {
        // The offset is read again on every call, so the top inset follows the sheet as it moves.
        final float peekHeight = ((MutableFloatState) this.state.anchoredDraggableState.offset).getFloatValue();
        // A NaN offset and a negative offset both fall back to 0. For example, 120.7 truncates to
        // 120 and -5.0 gives 0.
        if (!Float.isNaN(peekHeight)) {
            final int n = (int)peekHeight;
            if (n >= 0) {
                return n;
            }
        }
        return 0;
    }

    @Override
    public final int getLeft(Density density, LayoutDirection layoutDirection) {
        return 0;
    }

    @Override
    public final int getBottom(Density inspectable) {
        return 0;
    }

    @Override
    public final int getRight(Density density, LayoutDirection layoutDirection) {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FixedIntrinsicPolicy)) {
            return false;
        }
        final FixedIntrinsicPolicy fixedIntrinsicPolicy = (FixedIntrinsicPolicy)o;
        return ConfigurationComparison.areEqual(this.state, fixedIntrinsicPolicy.state);
    }

    @Override
    public final int hashCode() {
        return this.state.hashCode();
    }
}
