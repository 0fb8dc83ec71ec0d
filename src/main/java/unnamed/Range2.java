/*
 * Immutable value that pairs an item with start and end positions and a string tag. Equality,
 * hashing and the text form cover all four fields.
 */
package unnamed;

public final class Range2 {

    public final int             end;
    public final Object          item;
    public final String          tag;
    public final int             start;

    public Range2(final String tag, final int start, final int end, final Object item) {
        super();
        this.item  = item;
        this.start = start;
        this.end   = end;
        this.tag   = tag;
        // um2.a is reached only when start exceeds end, for example start 5 and end 3. An empty
        // range such as 3 to 3 passes.
        if (start > end) {
            um2.a("Reversed range is not supported");
        }
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Range2)) {
            return false;
        }
        final Range2 range = (Range2) other;
        if (!yq2.f(this.item, range.item)) {
            return false;
        }
        if (this.start != range.start) {
            return false;
        }
        if (this.end != range.end) {
            return false;
        }
        if (!yq2.f(this.tag, range.tag)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final Object item = this.item;
        // A null item contributes 0. Start and end are then folded in through vu0.c with
        // multiplier 31, and the tag's hash is added last without a further multiply.
        final int itemHash = (item == null ? 0 : item.hashCode()) * 31;
        final int withStart = vu0.c(this.start, itemHash, 31);
        final int withEnd = vu0.c(this.end, withStart, 31);
        return this.tag.hashCode() + withEnd;
    }

    @Override
    public final String toString() {
        return "Range(item=" + this.item + ", start=" + this.start + ", end=" + this.end + ", tag=" + this.tag + ")";
    }

    /**
     * Delegates with an empty tag, so such a range equals only other empty-tag ranges with the
     * same item, start and end.
     */
    public Range2(final int start, final int end, final Object item) {
        this("", start, end, item);
    }

}
