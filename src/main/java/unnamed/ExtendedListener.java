/*
 * Adds no members; it only makes a type a BaseListener subtype.
 */
package unnamed;

public interface ExtendedListener extends BaseListener {
}
