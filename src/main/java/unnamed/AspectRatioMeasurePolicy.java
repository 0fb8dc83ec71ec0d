/*
 * Measures a single child by scaling the incoming maximum width and/or height by aspectRatio. The
 * orientation can exclude one axis from scaling. The child is measured with the narrowed
 * constraints, and this node then lays out at exactly the child's reported size.
 */
package unnamed;

public final class AspectRatioMeasurePolicy extends LifecycleBase implements MeasurePolicy {
  public Orientation orientation;
  public float aspectRatio;

  @Override
  public final Measurement measure(MeasureScope scope, Measurable measurable, long constraints) {
    int constrainedMaxWidth;
    int constrainedMaxHeight;
    int constrainedMinWidth;
    int constrainedMinHeight;
    // A bounded axis not excluded by the orientation is fixed to its scaled maximum, clamped to the constraints.
    if (Constraints.hasBoundedWidth(constraints) && this.orientation != Orientation.Vertical) {
      // Each axis is scaled from its own maximum: maxWidth 200 with aspectRatio 0.5 gives
      // round(100.0) = 100, which then stays within [minWidth, maxWidth]; a ratio above 1 always
      // ends at maxWidth.
      int evaluatedWidth = Math.round(Constraints.maxWidth(constraints) * this.aspectRatio);
      int minWidth = Constraints.minWidth(constraints);
      int maxWidth = Constraints.maxWidth(constraints);
      if (evaluatedWidth < minWidth) {
        evaluatedWidth = minWidth;
      }
      if (evaluatedWidth > maxWidth) {
        evaluatedWidth = maxWidth;
      }
      constrainedMinWidth = evaluatedWidth;
      constrainedMaxWidth = evaluatedWidth;
    } else {
      // Unbounded or excluded axes pass the incoming range through unchanged.
      constrainedMinWidth = Constraints.minWidth(constraints);
      constrainedMaxWidth = Constraints.maxWidth(constraints);
    }

    if (Constraints.hasBoundedHeight(constraints) && this.orientation != Orientation.Horizontal) {
      // Same rule as width: maxHeight 300 with aspectRatio 0.5 gives 150 before clamping.
      int evaluatedHeight = Math.round(Constraints.maxHeight(constraints) * this.aspectRatio);
      int minHeight = Constraints.minHeight(constraints);
      int maxHeight = Constraints.maxHeight(constraints);
      if (evaluatedHeight < minHeight) {
        evaluatedHeight = minHeight;
      }
      if (evaluatedHeight > maxHeight) {
        evaluatedHeight = maxHeight;
      }
      constrainedMinHeight = evaluatedHeight;
      constrainedMaxHeight = evaluatedHeight;
    } else {
      constrainedMinHeight = Constraints.minHeight(constraints);
      constrainedMaxHeight = Constraints.maxHeight(constraints);
    }

    Placeable placeable = measurable.measure(ConstraintsFactory.create(constrainedMinWidth, constrainedMaxWidth, constrainedMinHeight, constrainedMaxHeight));
    int wrappedWidth = placeable.width;
    int wrappedHeight = placeable.height;
    PlacementBlock placementBlock = new PlacementBlock(placeable, (byte) 4);
    // The layout size follows what the child actually reported, and no alignment lines are
    // provided.
    return scope.layout(wrappedWidth, wrappedHeight, EmptyMap.INSTANCE, placementBlock);
  }
}
