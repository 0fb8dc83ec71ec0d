/*
 * A node holding mutable prefetch state whose value is a fixed traversal key string.
 */
package unnamed;

public final class TraversablePrefetchNode extends NodeBase implements ValueProvider2 {
    public PrefetchStateHolder prefetchState;

    @Override
    public final Object getValue() {
        return "androidx.compose.foundation.lazy.layout.TraversablePrefetchStateNode";
    }
}
