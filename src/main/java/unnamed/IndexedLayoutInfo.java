/*
 * Read-only view of a keyed layout item, giving its line, cross-axis offset, span and main-axis
 * offset per index, plus measuring against a long constraints value.
 */
package unnamed;

public interface IndexedLayoutInfo {
    Object getKey();

    int getLineIndex(int index);

    int getCrossAxisOffset(int index);

    int getSpan(int index);

    int getMainAxisOffset(int index);

    MeasuredLayout measure(long constraints);
}
