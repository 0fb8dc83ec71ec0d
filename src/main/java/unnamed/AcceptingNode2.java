/*
 * Node that hands itself to the given MatchResult's visit method.
 */
package unnamed;

public final class AcceptingNode2 extends Node {
    @Override // unnamed.Node
    public final void accept(MatchResult registers) {
        registers.visit(this);
    }
}
