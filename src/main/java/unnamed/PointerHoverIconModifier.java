/*
 * Applies a pointer icon to the view of the locally provided icon manager, doing nothing when no
 * manager is present; getName gives the fixed inspector name.
 */
package unnamed;

public final class PointerHoverIconModifier extends Disposable2 {
    @Override // unnamed.Disposable2
    public final void setPointerIcon(PointerIcon pointerIcon) {
        PointerIconManager pointerIconManager = (PointerIconManager) NodeChain.requireLocal(this, CompositionLocals.POINTER_ICON);
        if (pointerIconManager != null) {
            // A null icon falls back to DefaultPointerIcon.INSTANCE; PointerIcon.DEFAULT is only
            // null-checked.
            if (pointerIcon == null) {
                PointerIcon pointerIcon2 = PointerIcon.DEFAULT;
                pointerIcon2.getClass();
                pointerIcon = DefaultPointerIcon.INSTANCE;
            }
            PointerIconApplier pointerIconApplier = PointerIconApplier.INSTANCE;
            pointerIconApplier.applyPointerIcon(((ViewManager) pointerIconManager).view, pointerIcon);
        }
    }

    @Override // unnamed.Disposable2
    public final Object getName() {
        return "androidx.compose.ui.input.pointer.PointerHoverIcon";
    }

    public PointerHoverIconModifier(NodeSpec nodeSpec, NodeScope nodeScope) {
        super(nodeSpec, nodeScope);
    }
}
