/*
 * Declares a concrete ElementBase subtype that adds no members.
 */
package unnamed;

public final class EmptyPdfElement extends ElementBase {
}
