package unnamed;

public final class SlotDisposable implements jb1 {

    public final d75 buffer;
    public final long index;
    public final Object value;
    public final db0 continuation;

    public SlotDisposable(d75 buffer, long index, Object value, db0 continuation) {
        this.buffer = buffer;
        this.index = index;
        this.value = value;
        this.continuation = continuation;
    }

    @Override
    public final void dispose() {
        d75 flow = this.buffer;
        // Locking the buffer keeps the range check, slot read and clear from interleaving with
        // other changes to the buffer.
        synchronized (flow) {
            // Does nothing when index is below flow.s().
            if (this.index >= flow.s()) {
                Object[] slots = flow.v;
                slots.getClass();
                // The slot position is index & (length - 1); for example, index 10 with 8 slots
                // reads slot 2.
                long index = this.index;
                // Only clear the slot if it still holds this entry.
                if (slots[((int) index) & (slots.length - 1)] == this) {
                    e75.d(slots, index, e75.a);
                    flow.n();
                }
            }
        }
    }
}
