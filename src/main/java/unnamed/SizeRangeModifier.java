/*
 * A layout modifier applying a minimum width and height in density-independent units, where NaN
 * means unset. Measurement raises an incoming minimum only when that minimum is zero, clamping the
 * new value between 0 and the incoming maximum. The intrinsic queries report at least the rounded
 * minimum on the matching axis.
 */
package unnamed;

public final class SizeRangeModifier extends LifecycleBase implements LayoutModifier {

	public float minWidth;
	public float minHeight;

	@Override
	public final int maxIntrinsicHeight(IntrinsicMeasureScope scope, IndexedLayoutInfo measurable, int width) {
		// A NaN minHeight counts as 0, so the child's value passes through. For example, a child
		// of 40 px with minHeight rounding to 48 gives 48.
		int intrinsicHeight = measurable.maxIntrinsicHeight(width);
		int resolvedMin;
		if (!Float.isNaN(this.minHeight)) {
			resolvedMin = scope.roundToPx(this.minHeight);
		} else {
			resolvedMin = 0;
		}

		if (intrinsicHeight >= resolvedMin) {
			return intrinsicHeight;
		} else {
			return resolvedMin;
		}
	}

	@Override
	public final MeasureResult measure(MeasureScope scope, IndexedLayoutInfo measurable, long constraints) {
		int minWidth;
		// The minimum applies only when the incoming minimum width is 0; a nonzero incoming
		// minimum is kept as is.
		if (!Float.isNaN(this.minWidth) && ConstraintsUtil.getMinWidth(constraints) == 0) {
			int coerced = scope.roundToPx(this.minWidth);
			minWidth = ConstraintsUtil.getMaxWidth(constraints);
			// The value is clamped to 0 through maxWidth. For example, a 300 px minimum under
			// maxWidth 200 becomes 200, and a negative one becomes 0.
			if (coerced < 0) {
				coerced = 0;
			}

			if (coerced <= minWidth) {
				minWidth = coerced;
			}
		} else {
			minWidth = ConstraintsUtil.getMinWidth(constraints);
		}

		// Maximums pass through unchanged, so the child may still grow up to them.
		int maxWidth = ConstraintsUtil.getMaxWidth(constraints);
		int minHeight2;
		// Height follows the same rule as width, clamped to 0 through maxHeight.
		if (!Float.isNaN(this.minHeight) && ConstraintsUtil.getMinHeight(constraints) == 0) {
			minHeight2 = scope.roundToPx(this.minHeight);
			int constrainedHeight = ConstraintsUtil.getMaxHeight(constraints);
			int constrainedMinHeightPx;
			if (minHeight2 < 0) {
				constrainedMinHeightPx = 0;
			} else {
				constrainedMinHeightPx = minHeight2;
			}

			if (constrainedMinHeightPx <= constrainedHeight) {
				minHeight2 = constrainedMinHeightPx;
			} else {
				minHeight2 = constrainedHeight;
			}
		} else {
			minHeight2 = ConstraintsUtil.getMinHeight(constraints);
		}

		int maxHeight = ConstraintsUtil.getMaxHeight(constraints);
		int minHeight;
		minHeight = minHeight2;

		// The child is measured under the adjusted constraints, and this layout takes the child's
		// own measured size.
		Placeable placeable = measurable.measure(ConstraintsFactory.create(minWidth, maxWidth, minHeight, maxHeight));
		int measuredWidth = placeable.width;
		int measuredHeight = placeable.height;
		PlaceAction placeAction = new PlaceAction(placeable, (byte)18);
		return scope.layout(measuredWidth, measuredHeight, EmptyMap.INSTANCE, placeAction);
	}

	@Override
	public final int minIntrinsicHeight(IntrinsicMeasureScope scope, IndexedLayoutInfo measurable, int width) {
		int intrinsicHeight = measurable.minIntrinsicHeight(width);
		int resolvedMin;
		if (!Float.isNaN(this.minHeight)) {
			resolvedMin = scope.roundToPx(this.minHeight);
		} else {
			resolvedMin = 0;
		}

		if (intrinsicHeight >= resolvedMin) {
			return intrinsicHeight;
		} else {
			return resolvedMin;
		}
	}

	@Override
	public final int minIntrinsicWidth(IntrinsicMeasureScope scope, IndexedLayoutInfo measurable, int height) {
		// The width intrinsics mirror the height ones, using minWidth and the same NaN fallback.
		int intrinsicWidth = measurable.minIntrinsicWidth(height);
		int resolvedMin;
		if (!Float.isNaN(this.minWidth)) {
			resolvedMin = scope.roundToPx(this.minWidth);
		} else {
			resolvedMin = 0;
		}

		if (intrinsicWidth >= resolvedMin) {
			return intrinsicWidth;
		} else {
			return resolvedMin;
		}
	}

	@Override
	public final int maxIntrinsicWidth(IntrinsicMeasureScope scope, IndexedLayoutInfo measurable, int height) {
		int intrinsicWidth = measurable.maxIntrinsicWidth(height);
		int resolvedMin;
		if (!Float.isNaN(this.minWidth)) {
			resolvedMin = scope.roundToPx(this.minWidth);
		} else {
			resolvedMin = 0;
		}

		if (intrinsicWidth >= resolvedMin) {
			return intrinsicWidth;
		} else {
			return resolvedMin;
		}
	}
}
