/*
 * Extends layout info with the measured width, the layout node, the parent node and the measure
 * block, plus calls to detach, invalidate, request layout or set a modifier.
 */
package unnamed;

public interface MeasurableNode extends IndexedLayoutInfo {
    int getMeasuredWidth();

    LayoutTreeNode getLayoutNode();

    MeasureHandler getMeasureBlock();

    MeasurableNode getParentNode();

    void detach();

    void invalidate();

    void requestLayout();

    void setModifier(MultiFunctionAdapter modifier);
}
