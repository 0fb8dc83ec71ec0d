/*
 * Implements po0 as a thin session over owner, a ga2: most overridden calls forward directly to
 * owner.b, while acquire and release step owner.A up and down as a counter. The session keeps its
 * own state: a pending collection of ga2 objects that add and remove maintain, and a lazily
 * created set of observer sets filled by track. remove and clearTracked strip each ga2's v() value
 * from every observer set; clearTracked then empties pending, so it should run after all
 * interested sets have been registered.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class CacheSession extends po0 {
    public final ga2 owner;
    public final long sessionId;
    /**
     * Reported by isTransient(), not by any method named after caching.
     */
    public final boolean hasCache;
    /**
     * Reported by isPersistent().
     */
    public final boolean isDirty;
    public final z34 lazyState;
    public final lm3 pending;
    /**
     * Stays null until the first track call, so remove and clearTracked must tolerate null.
     */
    public HashSet observers;

    public CacheSession(ga2 owner, long sessionId, boolean hasCache, boolean isDirty, nx6 extra) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.hasCache = hasCache;
        this.isDirty = isDirty;
        lm3 empty = sx4.a;
        this.pending = new lm3();
        m94 defaults = m94.r;
        dg2 neverEqual = dg2.w;
        // getState() returns this holder's current value cast to m94; it starts from m94.r with
        // dg2.w as its second argument.
        this.lazyState = new z34(defaults, neverEqual);
    }

    @Override
    public final void dispatch(uo0 context, BinaryFunction handler) {
        owner.b.dispatch(context, handler);
    }

    @Override
    public final lm3 request(uo0 key, n85 options, BinaryFunction handler) {
        return owner.b.request(key, options, handler);
    }

    @Override
    public final void release() {
        // Undoes one acquire(); calls must be paired or owner.A drifts.
        owner.A -= 1;
    }

    @Override
    public final boolean isActive() {
        return owner.b.isActive();
    }

    @Override
    public final boolean isTransient() {
        return hasCache;
    }

    @Override
    public final boolean isPersistent() {
        return isDirty;
    }

    @Override
    public final long getSessionId() {
        return sessionId;
    }

    @Override
    public final oo0 getHost() {
        return owner.h;
    }

    @Override
    public final m94 getState() {
        return (m94) lazyState.getValue();
    }

    @Override
    public final ow0 getContext() {
        return owner.b.getContext();
    }

    @Override
    public final boolean isClosed() {
        return owner.b.isClosed();
    }

    @Override
    public final void detach(uo0 context) {
        ga2 composer = owner;
        po0 composition = composer.b;
        // owner.h is detached before the caller's context, matching the host returned by
        // getHost().
        composition.detach(composer.h);
        composition.detach(context);
    }

    @Override
    public final sj3 resolve(tj3 reference) {
        return owner.b.resolve(reference);
    }

    @Override
    public final lm3 merge(uo0 key, n85 data, lm3 previous) {
        return owner.b.merge(key, data, previous);
    }

    @Override
    public final void track(Set provider) {
        // HashSet compares the added Sets by equals, so two sets with equal contents are stored
        // once.
        HashSet set = observers;
        if (set == null) {
            set = new HashSet();
            observers = set;
        }

        set.add(provider);
    }

    @Override
    public final void add(ga2 composition) {
        pending.a(composition);
    }

    @Override
    public final void configure(tl4 scope) {
        owner.b.configure(scope);
    }

    @Override
    public final void bind(uo0 context) {
        owner.b.bind(context);
    }

    @Override
    public final gb0 create(xr1 content) {
        return owner.b.create(content);
    }

    @Override
    public final void acquire() {
        owner.A += 1;
    }

    @Override
    public final void remove(ga2 composition) {
        HashSet set = observers;
        if (set != null) {
            Iterator itr = set.iterator();
            while (itr.hasNext()) {
                Set log = (Set) itr.next();
                // Each observer set drops this composition's v() value, not the composition object
                // itself.
                log.remove(composition.v());
            }
        }
        if (composition != null)
            pending.l(composition);
    }

    @Override
    public final void unbind(uo0 context) {
        owner.b.unbind(context);
    }

    /**
     * Removes the v() value of every pending ga2 from every tracked set, then clears pending in
     * one pass over its raw storage.
     */
    public final void clearTracked() {
        // The whole body runs only when pending.h() returns true.
        boolean empty = !pending.h();
        if (!empty) {
            HashSet set = observers;
            if (set != null) {
                lm3 composers = pending;
                // objects holds the slots and metadata the control words, eight control bytes per
                // long, with slot index eight times the word index plus the byte position.
                Object[] objects = composers.b;

                long[] metadata = composers.a;
                int size2 = metadata.length - 2;
                if (size2 >= 0) {
                    int i = 0;
                    // walk the control bytes in groups of 8; a byte below 0x80 marks an occupied slot
                    while (true) {
                        long word = metadata[i];
                        // A byte's top bit survives here only when that byte has its top bit set
                        // and its lowest bit clear; a word of all 0x80 bytes therefore equals the
                        // mask and is skipped whole.
                        long lane = (~word << 7) & word;
                        boolean occupied = (lane & 0x8080808080808080L) != 0x8080808080808080L;
                        if (occupied) {
                            // Yields 8 for every word before the last and 7 for the last; with
                            // metadata of length 3, size2 is 1, so word 0 scans 8 bytes and word 1
                            // scans 7, then the loop exits.
                            int bitsPerLane = 8 - (~(i - size2) >>> 31);
                            int slot = 0;
                            for (; slot < bitsPerLane; ++slot) {
                                long validLane = 0xff;
                                // Only the low byte is tested; the shift below brings the next
                                // control byte into place.
                                int byteIndex = (word & validLane) < 128 ? 1 : 0;
                                if (byteIndex != 0) {
                                    int slotIdx = (i << 3) + slot;

                                    ga2 composition = (ga2) objects[slotIdx];
                                    Iterator observer = set.iterator();
                                    while (observer.hasNext()) {
                                        Set log = (Set) observer.next();
                                        log.remove(composition.v());
                                    }
                                }
                                word = word >> 8;
                            }
                            if (bitsPerLane != 8)
                                break;
                        }
                        if (i == size2)
                            break;
                        i += 1;
                    }
                }
            }
            // pending is cleared whenever the first check passes, even if no observer sets exist.
            pending.b();
        }
    }
}
