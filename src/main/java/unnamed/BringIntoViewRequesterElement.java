/*
 * Describes a bring-into-view node by its requester alone. create builds a BringIntoViewNode that
 * holds the requester. update moves an existing node from its old requester's node collection to
 * this one's. equals and hashCode compare only the requester.
 */
package unnamed;

final class BringIntoViewRequesterElement extends NodeElement {
    public final ViewRequester requester;

    public BringIntoViewRequesterElement(ViewRequester requester) {
        this.requester = requester;
    }

    @Override
    public final LifecycleBase create() {
        BringIntoViewNode node = new BringIntoViewNode();
        node.requester = requester;
        return node;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BringIntoViewRequesterElement) {
                ViewRequester requester = ((BringIntoViewRequesterElement) other).requester;
                if (ConfigurationComparison.areEqual(this.requester, requester)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return requester.hashCode();
    }

    @Override
    public final void inspectableProperties(InspectionInfo info) {
        info.name = "bringIntoViewRequester";
        info.properties.put(requester, "bringIntoViewRequester");
    }

    @Override
    public final void update(LifecycleBase target) {
        BringIntoViewNode node = (BringIntoViewNode) target;
        // The node is removed from the previous requester first, so it stays registered only with
        // the requester it now points to; when old and new are the same object it is removed and
        // added back. create only sets the field and does not add the node to requester.nodes.
        ViewRequester previous = node.requester;
        if (previous != null) {
            previous.nodes.remove(node);
        }
        ViewRequester requester = this.requester;
        if (requester != null) {
            requester.nodes.add(node);
        }
        node.requester = requester;
    }
}
