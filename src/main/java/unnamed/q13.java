/*
 * Static helpers that cast the scope to h13 and add content to it. a adds content with a null key.
 * b records the counter's current index and wraps the content with that index. c adds count
 * entries with a key function and content type pe.t.
 */
package unnamed;

public interface q13 {
    static void a(q13 scope, c92 content) {
        ((h13) scope).j(null, content);
    }

    static void b(q13 scope, String key, xm0 content, int mask) {
        // Bit 1 of mask makes the key default to null, whatever was passed in.
        if ((mask & 1) != 0) {
            key = null;
        }

        h13 impl = (h13) scope;
        fd counter = impl.c;
        ll3 indices = impl.d;
        // The index list is created the first time b is used on this scope, and kept on it.
        if (indices == null) {
            indices = new ll3();
            impl.d = indices;
        }

        // The index is recorded before the content is wrapped, and both use the same counter.a
        // value.
        indices.a(counter.a);
        int index = counter.a;
        mh0 wrapped = new mh0(content, index);
        impl.j(key, new xm0(-1588696110, true, wrapped));
    }

    static void c(q13 scope, int count, m82 key, xm0 content) {
        pe contentType = pe.t;
        ((h13) scope).k(count, key, contentType, content);
    }
}
