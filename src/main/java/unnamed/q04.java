/*
 * An option keyed by a non-empty string that carries a default value and an updater. Equality and
 * hashing use the key alone.
 */
package unnamed;

import android.text.TextUtils;

public final class q04 {
    /**
     * Shared updater used by the factory a.
     */
    public static final bi3 e = new bi3((byte) 21);
    public volatile byte[] d;
    public final String c;
    public final Object a;
    public final p04 b;

    public q04(String key, Object defaultValue, p04 updater) {
        if (!TextUtils.isEmpty(key)) {
            this.c = key;
            this.a = defaultValue;
            this.b = updater;
        } else {
            AnnotationErrorLogger.j("Must not be null or empty");
            // An empty or null key logs the message and then throws NullPointerException through
            // throw null.
            throw null;
        }
    }

    public static q04 a(Object defaultValue, String key) {
        return new q04(key, defaultValue, e);
    }

    @Override
    public final boolean equals(Object obj) {
        // The default value and updater are ignored, so two options with the same key are equal.
        if (obj instanceof q04) {
            return this.c.equals(((q04) obj).c);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.c.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Option{key='");
        // Produces text such as Option{key='k'}.
        return RememberHelper.n(sb, this.c, "'}");
    }
}
