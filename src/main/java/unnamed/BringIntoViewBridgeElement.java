/*
 * Node element that carries one callback. create builds a d70 node that holds the callback. update
 * stores this element's callback into an existing node and, if that node is attached, calls the
 * callback at once with the node's p field. Equality compares the callback by reference, and the
 * hash comes from the callback's hashCode.
 */
package unnamed;

final class BringIntoViewBridgeElement extends pi3 {

    public final fg callback;

    public BringIntoViewBridgeElement(fg callbackFunction) {
        this.callback = callbackFunction;
    }

    @Override
    public final ki3 create() {
        return new d70(this.callback);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BringIntoViewBridgeElement)) {
            return false;
        }
        fg callbackFunction = this.callback;
        BringIntoViewBridgeElement bringIntoViewBridgeElement = (BringIntoViewBridgeElement) object;
        // Compares by reference, not equals(), so two distinct callbacks count as different
        // elements even if they are equal.
        if (callbackFunction != bringIntoViewBridgeElement.callback) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.callback.hashCode();
    }

    @Override
    public final void inspectableProperties(bo2 info) {
        info.a = "requestRectangleBringIntoViewBridge";
    }

    @Override
    public final void update(ki3 node) {
        d70 bridgeNode = (d70) node;
        fg callbackFunction = this.callback;
        bridgeNode.o = callbackFunction;
        // A node that is not attached only stores the new callback; it gets no immediate call.
        if (bridgeNode.isAttached()) {
            callbackFunction.invoke(bridgeNode.p);
        }
    }
}
