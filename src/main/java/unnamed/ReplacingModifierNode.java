/*
 * Singleton node, built with 0, 1, 1, whose apply reads only scopeRef and holderNode: it appends
 * the scope's first argument, cast to ScopedAction, to the holder's scoped list.
 */
package unnamed;

public final class ReplacingModifierNode extends ModifierNode {
    public static final ReplacingModifierNode INSTANCE = new ReplacingModifierNode(0, 1, 1);

    public ReplacingModifierNode(int i, int i1, int i2) {
        super(i, i1, i2);
    }

    @Override
    public final void apply(ScopeRef scopeRef, Context context, LayoutDirectionNode layoutDirectionNode, HolderNode holderNode, NodeState nodeState) {
        ((ScopedList) holderNode.scopedList).add((ScopedAction) scopeRef.getArg(0));
    }
}
