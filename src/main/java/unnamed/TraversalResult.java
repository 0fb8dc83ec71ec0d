/*
 * Results a tree-visit callback can return: keep going, skip the current node's subtree, or stop
 * the traversal.
 */
package unnamed;

public enum TraversalResult {
   ContinueTraversal,
   SkipSubtreeAndContinueTraversal,
   CancelTraversal;

   TraversalResult() {
   }
}
