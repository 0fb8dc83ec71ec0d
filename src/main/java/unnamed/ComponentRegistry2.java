/*
 * Holds one shared static w63 descriptor built from Object.class values and a nested v31 entry,
 * plus a per-instance wq cache created with 0 and an initially empty atomic reference.
 */
package unnamed;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ComponentRegistry2 {
    public static final w63 EMPTY_DESCRIPTOR = new w63(Object.class, Object.class, Object.class, Collections.singletonList(new v31(Object.class, Object.class, Object.class, Collections.emptyList(), new bi3((byte) 7), null)), null);
    public final wq cache = new wq(0);
    public final AtomicReference pendingRef = new AtomicReference();

}
