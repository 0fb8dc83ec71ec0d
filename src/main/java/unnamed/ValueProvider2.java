/*
 * A provider that exposes a single value through getValue.
 */
package unnamed;

public interface ValueProvider2 extends BaseProvider {
    Object getValue();
}
