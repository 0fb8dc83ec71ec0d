/*
 * A layout node whose height is the top inset from a combined provider, built on attach from its
 * policy and the consumed insets. A zero inset gives an empty 0 by 0 layout. Otherwise the child
 * is measured at exactly that height and its width is kept.
 */
package unnamed;

public final class SpacerMeasureNode extends InsetsConsumingNode implements LayoutModifier {
    public InsetsProvider spacerPolicy;
    public InsetsSide layoutState;
    public InsetsProvider measureState;

    @Override
    public final void onAttach() {
        // The combined provider is built before the parent's attach runs, and the forced remeasure
        // makes the new insets take effect.
        measureState = new CombinedInsets(spacerPolicy, consumedInsets);
        super.onAttach();
        NodeUtils.requireLayoutNode(this).forceRemeasure();
    }

    @Override
    public final MeasureResult measure(MeasureScope scope, IndexedLayoutInfo measurable, long constraints) {
        InsetsSide layoutState = this.layoutState;
        InsetsProvider measureState = this.measureState;
        layoutState.getClass();
        int height = measureState.getTop(scope);
        if (height == 0) {
            return scope.layout(0, 0, EmptyMap.INSTANCE, new SwitchedInvoker((byte)7));
        }
        // Minimum and maximum height are both set to height, while the width bounds stay from the
        // incoming constraints.
        Placeable placeable = measurable.measure(ConstraintsUtil.copy(constraints, 0, 0, height, height, 3));
        int width = placeable.width;
        return scope.layout(width, height, EmptyMap.INSTANCE, new PlaceAction(placeable, (byte)3));
    }
}
