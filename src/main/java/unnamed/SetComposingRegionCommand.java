/*
 * An edit command that replaces the composing region of a gj1 buffer. It first clears any existing
 * composition and then bounds start and end by 0 and the text length state.b(). If the two results
 * differ, it sets a new region with the lower value first. Equality and the hash use both bounds.
 */
package unnamed;

public final class SetComposingRegionCommand implements bj1 {

    public final int start;
    public final int end;

    public SetComposingRegionCommand(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final void a(gj1 buffer) {
        // A d of -1 means there is no composition. Clearing d and e first means that equal
        // adjusted bounds leave no composition at all.
        boolean hasComposition = buffer.d != -1;
        gm1 state = buffer.a;
        if (hasComposition) {
            buffer.d = -1;
            buffer.e = -1;
        }
        int coerced = mm7.d(this.start, 0, state.b());
        int coerced2 = mm7.d(this.end, 0, state.b());
        // Example: adjusted values start 5 and end 2 set the region from 2 to 5, while 3 and 3 set
        // nothing.
        if (coerced != coerced2) {
            if (coerced < coerced2) {
                buffer.e(coerced, coerced2);
            } else {
                buffer.e(coerced2, coerced);
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SetComposingRegionCommand)) {
            return false;
        }
        SetComposingRegionCommand command = (SetComposingRegionCommand) obj;
        return this.start == command.start && this.end == command.end;
    }

    @Override
    public final int hashCode() {
        // Computed as start * 31 + end; for example, (2, 5) hashes to 67.
        return this.end + (this.start * 31);
    }

    @Override
    public final String toString() {
        return Hashing.concatTwoInts(this.start, this.end, "SetComposingRegionCommand(start=", ", end=", ")");
    }
}
