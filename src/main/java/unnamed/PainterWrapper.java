/*
 * Draws a vector renderer with the caller's alpha and color filter. In right-to-left layouts it
 * mirrors the drawing horizontally when the boolean visible state is true. Intrinsic size, visible
 * and transform are snapshot state, so reading them during draw ties the drawing to their changes.
 */
package unnamed;

public final class PainterWrapper extends BrushHolder {

	public final VectorRenderer painterState;
	public final SnapshotState intrinsicSize;
	public float alpha;
	public ColorFilter colorFilter;
	public final SnapshotState visible;
	public final SnapshotState transform;

	public PainterWrapper(VectorGroup painter) {
		this.intrinsicSize = LazyGridComposable.mutableStateOf(new Size(0L));
		this.visible = LazyGridComposable.mutableStateOf(Boolean.FALSE);
		VectorRenderer renderer = new VectorRenderer(painter);
		renderer.invalidateCallback = new ActionInvoker(this, (byte)11);
		this.painterState = renderer;
		// The neverEqual policy treats every write as a change, so writing Unit again still
		// notifies readers.
		this.transform = new SnapshotState(Unit.INSTANCE, StatePolicy.neverEqual);
		this.alpha = 1.0F;
	}

	@Override
	public final boolean applyAlpha(float alpha) {
		// Returning true reports that this painter handles the alpha itself.
		this.alpha = alpha;
		return true;
	}

	@Override
	public final boolean applyColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
		return true;
	}

	@Override
	public final long getIntrinsicSize_NH_jbRc() {
		return ((Size) this.intrinsicSize.getValue()).packedValue;
	}

	@Override
	public final void onDraw(DrawScope drawScope) {
		ColorFilter colorFilter;
		// A filter set through applyColorFilter takes precedence over the renderer's own tint.
		if (this.colorFilter != null) {
			colorFilter = this.colorFilter;
		} else {
			colorFilter = (ColorFilter) this.painterState.tintFilter.getValue();
		}

		// Mirroring scales x by -1 around the draw center. The canvas is saved first and restored
		// in the finally block with the saved size, so a draw that throws still leaves the canvas
		// as it was.
		if ((Boolean) this.visible.getValue() && drawScope.getLayoutDirection() == LayoutDirection.Rtl) {
			long center = drawScope.getCenter();
			TransportEventBuilder transportEventBuilder = drawScope.getDrawContext();
			long previousSize = transportEventBuilder.getSize();
			transportEventBuilder.getCanvas().save();

			try {
				((TaskCallback) transportEventBuilder.transform).scale(-1.0F, 1.0F, center);
				this.painterState.draw(drawScope, this.alpha, colorFilter);
			} finally {
				RememberHelper.restoreCanvas(transportEventBuilder, previousSize);
			}
		} else {
			this.painterState.draw(drawScope, this.alpha, colorFilter);
		}

		// The value is discarded; the read itself registers this draw with the transform state.
		this.transform.getValue();
	}
}
