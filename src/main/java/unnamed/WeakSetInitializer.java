package unnamed;

import java.util.Collections;
import java.util.WeakHashMap;

/** Creates a WeakHashMap-backed set when the class is initialized; the set is not kept. */
public final class WeakSetInitializer {

    static {
        // Runs once, when this class is first initialized.
        Collections.newSetFromMap(
                new WeakHashMap<>()
        );
    }
}
