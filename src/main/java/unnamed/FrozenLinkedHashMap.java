/*
 * Insertion-ordered map that can be frozen: clear, put, putAll and remove first call
 * ensureMutable, which invokes ThreadUtil.unsupported when the mutable flag is false. Maps from
 * the no-argument constructor or copy() start mutable, while EMPTY and maps built directly from
 * another map stay frozen. equals and hashCode treat byte arrays by content rather than identity.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FrozenLinkedHashMap extends LinkedHashMap {
    public static final FrozenLinkedHashMap EMPTY;
    /**
     * The initializer runs before each constructor body, so only the constructors that then set it
     * to true make a mutable map.
     */
    public boolean mutable = false;

    static {
        FrozenLinkedHashMap frozenLinkedHashMap = new FrozenLinkedHashMap();
        EMPTY = frozenLinkedHashMap;
        // The no-argument constructor turned the flag on, so it is switched off again to freeze
        // the shared instance.
        frozenLinkedHashMap.mutable = false;
    }

    public FrozenLinkedHashMap() {
        this.mutable = true;
    }

    /**
     * Byte arrays hash by content: start from the length, fold each byte as h*31+b, and map 0 to
     * 1. Example: {1, 2} gives 2, then 63, then 1955.
     */
    public static int hashOf(Object obj) {
        if (obj instanceof byte[]) {
            byte[] bArr = (byte[]) obj;
            int length = bArr.length;
            Charset charset = Charsets.UTF_8;
            int hash = length;
            for (int i = 0; i < length; i++) {
                hash = (hash * 31) + bArr[i];
            }
            if (hash == 0) {
                return 1;
            }
            return hash;
        } else if (!(obj instanceof ByteString)) {
            return obj.hashCode();
        } else {
            // ByteString keys or values go to ThreadUtil.unsupported, and 0 is returned if that
            // call comes back.
            ThreadUtil.unsupported();
            return 0;
        }
    }

    public final void ensureMutable() {
        if (!this.mutable) {
            ThreadUtil.unsupported();
        }
    }

    public final FrozenLinkedHashMap copy() {
        // An empty source gives a fresh mutable map; otherwise the entries are copied in order and
        // the flag is set, so the copy is writable even when this map is frozen.
        if (isEmpty()) {
            return new FrozenLinkedHashMap();
        }
        FrozenLinkedHashMap frozenLinkedHashMap = new FrozenLinkedHashMap(this);
        frozenLinkedHashMap.mutable = true;
        return frozenLinkedHashMap;
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final void clear() {
        ensureMutable();
        super.clear();
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Set entrySet() {
        // An empty map reports the shared empty set.
        return isEmpty() ? Collections.EMPTY_SET : super.entrySet();
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        if (this == map) {
            return true;
        }
        if (size() != map.size()) {
            return false;
        }
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            if (!map.containsKey(entry.getKey())) {
                return false;
            }
            Object value = entry.getValue();
            Object obj2 = map.get(entry.getKey());
            // Arrays on both sides are compared element by element; any other pairing falls back
            // to the value's own equals.
            if ((!(value instanceof byte[]) || !(obj2 instanceof byte[])) ? !value.equals(obj2) : !Arrays.equals((byte[]) value, (byte[]) obj2)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final int hashCode() {
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            int keyHash = hashOf(entry.getKey());
            // Summing key-hash XOR value-hash over the entries makes the result independent of
            // insertion order, as equals is.
            i += hashOf(entry.getValue()) ^ keyHash;
        }
        return i;
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Object put(Object key, Object value) {
        ensureMutable();
        Charset charset = Charsets.UTF_8;
        // null keys and values are rejected
        key.getClass();
        value.getClass();
        return super.put(key, value);
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final void putAll(Map map) {
        ensureMutable();
        // Every entry is checked before super.putAll, so a null anywhere leaves the map unchanged.
        for (Object key : map.keySet()) {
            Charset charset = Charsets.UTF_8;
            // null keys and values are rejected
            key.getClass();
            map.get(key).getClass();
        }
        super.putAll(map);
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Object remove(Object obj) {
        ensureMutable();
        return super.remove(obj);
    }

    public FrozenLinkedHashMap(Map map) {
        super(map);
    }
}
