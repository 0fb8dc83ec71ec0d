/*
 * Element that returns its DragDropController's existing root node instead of building a new one.
 * Equality is identity only, while the hash follows the root node.
 */
package unnamed;

public final class RootDragAndDropElement extends NodeElement {

    public final DragDropController manager;

    public RootDragAndDropElement(DragDropController manager) {
        this.manager = manager;
    }

    @Override
    public final ElementNode create() {
        return this.manager.rootNode;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final int hashCode() {
        return this.manager.rootNode.hashCode();
    }

    @Override
    public final void inspectableProperties(InspectorDetails info) {
        info.name = "RootDragAndDropNode";
    }

    /**
     * Nothing is copied, since create hands back the controller's own node.
     */
    @Override
    public final void update(ElementNode node) {
    }
}
