/*
 * Runs one of two actions on a layout node, chosen by the kind byte. Kind 0 asks the owner view's
 * parent to send an accessibility event for that view and returns its answer. Any other kind
 * re-registers snapshot observation for a scope through the owner's snapshot observer.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class NodeActionWrapper implements Function1 {
    public final byte kind;
    public final LayoutNode node;

    public NodeActionWrapper(LayoutNode node, byte kind) {
        this.kind = kind;
        this.node = node;
    }

    @Override // unnamed.Function1
    public final Object invoke(Object obj) {
        byte b = this.kind;
        LayoutNode layoutNode = this.node;
        switch (b) {
            case 0:
                AccessibilityEvent event = (AccessibilityEvent) obj;
                View view = layoutNode.owner;
                return Boolean.valueOf(view.getParent().requestSendAccessibilityEvent(view, event));
            default:
                ObservedScope scope = (ObservedScope) obj;
                // Observation is registered only while the scope's observers set contains the
                // scope itself; otherwise nothing happens and Unit is returned.
                if (scope.observers.contains(scope)) {
                    SnapshotObserver snapshotObserver = layoutNode.owner.getSnapshotObserver();
                    NodeActionWrapper nodeActionWrapper = layoutNode.snapshotCallback;
                    ObserveAction observeAction = new ObserveAction(scope, layoutNode, (byte) 2);
                    snapshotObserver.store.observe(scope, nodeActionWrapper, observeAction);
                }
                return Unit.INSTANCE;
        }
    }
}
