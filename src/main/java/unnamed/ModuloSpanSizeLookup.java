/*
 * Assigns span indexes round-robin: position 7 with 3 spans gives index 1. A spanCount of 0 throws
 * ArithmeticException, and a negative position yields a negative index.
 */
package unnamed;

public final class ModuloSpanSizeLookup extends SpanLookup {
    @Override
    public final int getSpanIndex(int position, int spanCount) {
        return position % spanCount;
    }
}
