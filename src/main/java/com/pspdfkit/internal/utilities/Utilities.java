package com.pspdfkit.internal.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.exceptions.InvalidThemeException;
import com.pspdfkit.utils.PdfLog;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import com.pspdfkit.utils.PdfLog;
import java.util.Objects;
import androidx.appcompat.R;

public class Utilities {

    private static final String LOG_TAG = "Nutri.Utilities";

    private static AtomicBoolean isRunningTest;

    /**
     * Searches the specified list for the specified key using the binary search
     * algorithm.  The list must be sorted in ascending order.
     *
     * @param list a list to be searched.
     * @param key the key to be searched for.
     * @param comparator key comparator.
     * @return index of the search key, if it is contained in the list;
     * otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
     * <i>insertion point</i> is defined as the point at which the
     * key would be inserted into the list: the index of the first
     * element greater than the key, or <tt>list.size()</tt> if all
     * elements in the list are less than the specified key.  Note
     * that this guarantees that the return value will be &gt;= 0 if
     * and only if the key is found.
     */
    public static <T> int binarySearchForKey(List<T> list, int key, KeyComparator<T> comparator) {
        // An empty list has insertion point 0, so the result is -1.
        if (list.isEmpty()) {
            return -1;
        }

        // Lists without random access, such as LinkedList, get a linear scan because each
        // get(index) would walk the list. The scan stops at the first element greater than the
        // key, so the list must still be sorted.
        if (!(list instanceof RandomAccess)) {
            int index = 0;
            final ListIterator<T> iterator = list.listIterator();
            while (iterator.hasNext()) {
                final T element = iterator.next();
                final int comparisonResult = comparator.compare(element, key);
                // After next(), previousIndex() is the index of the element just returned.
                index = iterator.previousIndex();
                if (comparisonResult == 0) {
                    return index;
                } else if (comparisonResult > 0) {
                    // The first greater element is where the key would be inserted.
                    return -index - 1;
                }
            }

            // Every element is smaller than the key, so the insertion point is list.size().
            return -list.size() - 1;
        } else {
            int low = 0;
            int high = list.size() - 1;
            int middle = 0;
            int comparisonResult = 1;

            while (low <= high) {
                // The unsigned shift keeps the midpoint correct even when low + high overflows
                // int.
                middle = (low + high) >>> 1;
                final T midValue = list.get(middle);
                comparisonResult = comparator.compare(midValue, key);

                if (comparisonResult < 0) {
                    low = middle + 1;
                } else if (comparisonResult == 0) {
                    return middle;
                } else {
                    high = middle - 1;
                }
            }

            // The loop stops next to the insertion point. If the last compared element was greater
            // than the key, the point is middle, giving -middle - 1; if it was smaller, the point
            // is middle + 1, giving -middle - 2. For [10, 20, 30], key 25 ends at middle 2 with 30
            // > 25 and returns -3 (insertion point 2); key 35 ends at middle 2 with 30 < 35 and
            // returns -4 (insertion point 3).
            return -middle - (comparisonResult > 0 ? 1 : 2);
        }
    }

    @SuppressLint("PrivateResource")
    public static void checkForValidTheme(@NonNull final Context context) {
        final TypedArray obtainedStyles = context.obtainStyledAttributes(R.styleable.AppCompatTheme);
        // A missing attribute defaults to true, so a theme that doesn't set it fails the check.
        final boolean windowActionBar = obtainedStyles.getBoolean(R.styleable.AppCompatTheme_windowActionBar, true);
        final boolean windowNoTitle = obtainedStyles.getBoolean(R.styleable.AppCompatTheme_windowNoTitle, false);
        // Both are required: the action bar must be off and the title must be off.
        if (windowActionBar || !windowNoTitle) {
            obtainedStyles.recycle();
            throw new InvalidThemeException("The theme used by the provided context does not disable the decor window"
                    + " action bar. Please use a theme that sets 'windowActionBar' to false and"
                    + " 'windowNoTitle' to true (e.g. Theme.MaterialComponents.NoActionBar) or define those values in your"
                    + " custom theme and apply it to the context."
            );
        }
        // Check for ColorPrimary, ColorAccent and such
        final TypedValue colorAttribute = new TypedValue();
        // colorPrimary and colorSecondary (a Material attribute, in no AppCompat array) are resolved through
        // the theme, following references, while the other two only need a value in the obtained array.
        final boolean colorPrimaryAttributeDefined = context.getTheme().resolveAttribute(R.attr.colorPrimary, colorAttribute, true);
        final boolean colorPrimaryDarkAttributeDefined = obtainedStyles.hasValue(R.styleable.AppCompatTheme_colorPrimaryDark);
        final boolean colorAccentAttributeDefined = obtainedStyles.hasValue(R.styleable.AppCompatTheme_colorAccent);
        final boolean colorSecondaryAttributeDefined = context.getTheme().resolveAttribute(com.google.android.material.R.attr.colorSecondary, colorAttribute, true);
        if (!(colorPrimaryAttributeDefined && colorPrimaryDarkAttributeDefined && colorAccentAttributeDefined && colorSecondaryAttributeDefined)) {
            obtainedStyles.recycle();
            throw new InvalidThemeException("The theme used by the provided context does not specify values for theme color"
                    + " attributes. Please use a Theme.MaterialComponents.NoActionBar theme and define your colors for the"
                    + " colorPrimary, colorSecondary, colorPrimaryDark, and colorAccent attributes.");
        }
        obtainedStyles.recycle();
    }

    /**
     * @param rotation Desired rotation in degrees.
     */
    public static void checkPageRotationIsAllowed(final int rotation) {
        switch (rotation) {
            case 0:
            case 90:
            case 180:
            case 270:
                return;
            default:
                // Any other value, including 360 and negative angles, is only logged; the method
                // returns normally and does not throw.
                PdfLog.w("PSPDF.Utilities", "Illegal page rotation: %d. Page rotation may be one the following: %d, %d, %d, %d",
                        new Object[]{rotation, 0, 90, 180, 270});
        }
    }

    /**
     * Makes a copy of the list if it is non-null, otherwise returns null.
     */
    public static <T> List<T> copyOrNull(@Nullable List<T> list) {
        // The copy is shallow: the elements are shared with the source list.
        return list == null ? null : new ArrayList<>(list);
    }

    public static boolean equals(@Nullable final Object lhs, @Nullable final Object rhs) {
        // Two nulls are equal. A null lhs with a non-null rhs is not. Otherwise lhs.equals
        // decides.
        return lhs == rhs || (lhs != null && lhs.equals(rhs));
    }

    /**
     * Returns the first element from a list or null.
     */
    @Nullable
    public static <T> T firstOrNull(@Nullable List<T> list) {
        if (list == null) {
            return null;
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the last element from {@code input}, or {@code defValue} if {@code input} is empty.
     *
     * @param input The input set.
     */
    public static <T> T getLastElementOrDefault(@NonNull final Set<T> input, @Nullable final T defValue) {
        if (input.isEmpty()) {
            return defValue;
        }
        final Iterator<T> iterator = input.iterator();
        // Which element counts as last follows the set's iteration order; for a HashSet that is
        // not insertion order. The whole set is walked.
        T last = iterator.next();
        while (iterator.hasNext()) {
            last = iterator.next();
        }
        return last;
    }

    /**
     * Checks whether the Android framework is running in Robolectric.
     *
     * @return {@code true} if running in Robolectric, {@code false} otherwise.
     */
    public static boolean isRobolectric() {
        return Objects.equals(Build.DEVICE, "robolectric");
    }

    public synchronized static boolean isRunningTest() {
        // The classpath probe runs once. Synchronization keeps concurrent first calls from probing
        // twice, and the result is cached for the life of the process.
        if (isRunningTest == null) {
            boolean res;
            try {
                // Tests are detected only by whether the Espresso class can be loaded.
                Class.forName("androidx.test.espresso.Espresso");
                res = true;
            } catch (ClassNotFoundException e) {
                res = false;
            }

            isRunningTest = new AtomicBoolean(res);
        }

        return isRunningTest.get();
    }

    /**
     * Safely attempt to retrieve the i-th item from the list,
     * returning null if either the list is null, or the index is not below the list size.
     */
    @Nullable
    public static <T> T itemOrNull(@Nullable List<T> list, int index) {
        if (list == null) {
            return null;
        }
        // Indices at or past the end give null; the lower bound is left to list.get.
        if (list.size() <= index) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Returns {@code list} if it is non-null, otherwise returns an empty list.
     */
    public static <T> List<T> listOrEmpty(@Nullable List<T> list) {
        // Collections.emptyList() is immutable, so callers must not add to the result when null
        // was passed.
        return list == null ? Collections.<T>emptyList() : list;
    }

    /**
     * Makes a copy of the list if it is non-null and not an ArrayList instance, otherwise returns null or the existing instance.
     */
    @Contract("null -> null")
    public static <T> ArrayList<T> listToArrayList(@Nullable List<T> list) {
        if (list == null) {
            return null;
        }
        // An ArrayList, including subclasses, is returned as is, so changes to the result reach
        // the caller's list; any other list is copied.
        return list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<>(list);
    }

    @Contract("null -> null")
    public static <K, V> HashMap<K, V> mapToHashMap(@Nullable Map<K, V> map) {
        if (map == null) {
            return null;
        }
        // LinkedHashMap and other HashMap subclasses pass through uncopied and keep their own
        // ordering; changes to the result reach the caller's map.
        return map instanceof HashMap ? (HashMap<K, V>) map : new HashMap<>(map);
    }

    /**
     * Returns a new list in which the first element of {@code list} has been subtracted from every element.
     */
    @Contract("null -> null")
    public static List<Long> normalize(@Nullable final List<Long> list) {
        if (list == null) {
            return null;
        }

        final ArrayList<Long> normalized = new ArrayList(list.size());
        if (!list.isEmpty()) {
            final Long first = list.get(0);
            for (int i = 0; i < list.size(); i++) {
                // Each value becomes its offset from the first, so [100, 150, 175] becomes [0, 50,
                // 75]. A null element throws NullPointerException on unboxing.
                normalized.add(list.get(i) - first);
            }
        }
        return normalized;
    }

    /**
     * Remove first encountered element matching the predicate.
     *
     * @return False when element was not found, otherwise true.
     */
    public static <T> boolean removeIf(@NonNull Collection<? extends T> coll, @NonNull Predicate<? super T> predicate) {
        final Iterator<? extends T> e = coll.iterator();
        while (e.hasNext()) {
            // Only the first match is removed, unlike Collection.removeIf, which removes every
            // match. The iterator must support remove(), so unmodifiable collections throw
            // UnsupportedOperationException.
            if (predicate.test(e.next())) {
                e.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Safely close the specified {@link Closeable} instance ignoring any exceptions.
     */
    public static void safelyClose(@Nullable final Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Throwable ignored) {
            PdfLog.i(LOG_TAG, "Awaiting for safe closing failed and the exception was ignored.");
        }
    }

    /**
     * Sets the specified flag to the specified value in the specified set.
     * If the value is true and the flag isn't present, it is added;
     * if the value is false and the flag is present, it is removed.
     */
    public static <T extends Enum<T>> void setFlag(EnumSet<T> set, T flag, boolean value) {
        if (!value) {
            if (set.contains(flag)) {
                set.remove(flag);
            }
        } else {
            if (!set.contains(flag)) {
                set.add(flag);
            }
        }
    }

    @Contract("null -> null")
    public static <T> HashSet<T> setToHashSet(@Nullable Set<T> set) {
        if (set == null) {
            return null;
        }
        // LinkedHashSet and other HashSet subclasses pass through uncopied, as in mapToHashMap.
        return set instanceof HashSet ? (HashSet<T>) set : new HashSet<>(set);
    }

    public static boolean stringsEquals(@Nullable String lhs, @Nullable String rhs) {
        // Null and "" count as equal to each other, so (null, "") is true; otherwise both must be
        // equal non-null strings, so ("a", null) is false.
        return (TextUtils.isEmpty(lhs) && TextUtils.isEmpty(rhs)) || (lhs != null && lhs.equals(rhs));
    }

    @Nullable
    public static <T> ArrayList<T> toArrayList(@Nullable T value) {
        if (value == null) {
            return null;
        }
        final ArrayList<T> array = new ArrayList<>(1);
        array.add(value);
        return array;
    }

    @Nullable
    public static Float[] toBoxedArray(@Nullable final float[] primitiveArray) {
        if (primitiveArray == null) {
            return null;
        }
        final int length = primitiveArray.length;
        final Float[] boxedArray = new Float[length];
        for (int i = 0; i < length; i++) {
            boxedArray[i] = primitiveArray[i];
        }
        return boxedArray;
    }

    @Nullable
    public static Long[] toBoxedArray(@Nullable final long[] primitveArray){
        if (primitveArray == null) {
            return null;
        }
        final int length = primitveArray.length;
        final Long[] boxedArray = new Long[length];
        for (int i = 0; i < length; i++) {
            boxedArray[i] = primitveArray[i];
        }
        return boxedArray;
    }

    @Nullable
    public static List<Integer> toBoxedList(@Nullable final int[] primitiveArray) {
        if (primitiveArray == null) {
            return null;
        }
        List<Integer> boxedList = new ArrayList<>(primitiveArray.length);
        for (int value : primitiveArray) {
            boxedList.add(value);
        }
        return boxedList;
    }

    @Nullable
    public static List<Float> toFloatList(@Nullable final List<Long> ints) {
        if (ints == null) {
            return null;
        }
        final List<Float> floats = new ArrayList<>(ints.size());
        for (Long anInt : ints) {
            // Long to float rounds above 2^24: 16777217 becomes 16777216.0.
            floats.add((float) anInt);
        }
        return floats;
    }

    @Nullable
    public static float[] toPrimitiveArray(@Nullable final Float[] boxedArray) {
        if (boxedArray == null) {
            return null;
        }
        final int length = boxedArray.length;
        final float[] primitiveArray = new float[length];
        for (int i = 0; i < length; i++) {
            // A null element throws NullPointerException on unboxing.
            primitiveArray[i] = boxedArray[i];
        }
        return primitiveArray;
    }

    @Nullable
    public static int[] toPrimitiveArray(@Nullable final List<Integer> boxedList) {
        if (boxedList == null) {
            return null;
        }
        int index = 0;
        final int[] primitiveArray = new int[boxedList.size()];
        for (Integer value : boxedList) {
            // A null element throws NullPointerException on unboxing.
            primitiveArray[index++] = value;
        }
        return primitiveArray;
    }

    @Nullable
    public static long[] toPrimitiveArray(@Nullable final Long[] boxedArray) {
        if (boxedArray == null) {
            return null;
        }
        final int length = boxedArray.length;
        final long[] primitiveArray = new long[length];
        for (int i = 0; i < length; i++) {
            // A null element throws NullPointerException on unboxing.
            primitiveArray[i] = boxedArray[i];
        }
        return primitiveArray;
    }

    /**
     * Key comparator.
     * <p>
     * See {@link java.util.Comparator Comparator} class.
     *
     * @param <T> type of the object being compared.
     */
    public interface KeyComparator<T> {
        /**
         * Compares two objects.
         * <p>
         * See {@link java.util.Comparator Comparator} class.
         */
        int compare(T lhs, int rhs);
    }

    /**
     * An immutable entry in a {@link java.util.Map Map}.
     *
     * @param <K> key type.
     * @param <V> value type.
     */
    public static final class MapEntry<K, V> {
        /**
         * Key of the entry.
         */
        private final K key;

        /**
         * Value of the entry.
         */
        private final V value;

        /**
         * Creates a new instance of the {@link MapEntry MapEntry} class with the specified key
         * and value.
         *
         * @param key   key of the new {@link MapEntry MapEntry} instance.
         * @param value value of the new {@link MapEntry MapEntry} instance.
         */
        public MapEntry(final K key, final V value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Creates a new instance of the {@link MapEntry MapEntry} class with the specified key
         * and value.
         *
         * @param key   key of the new {@link MapEntry MapEntry} instance.
         * @param value value of the new {@link MapEntry MapEntry} instance.
         * @param <K>   key type.
         * @param <V>   value type.
         * @return new {@link MapEntry MapEntry} instance.
         */
        @NotNull
        public static <K, V> MapEntry<K, V> put(K key, V value) {
            return new MapEntry<>(key, value);
        }

        /**
         * Getter for the key of the entry.
         *
         * @return key of the entry.
         */
        public K key() {
            return key;
        }

        /**
         * Getter for the value of the entry.
         *
         * @return value of the entry.
         */
        public V value() {
            return value;
        }

        @Override
        public final boolean equals(Object object) {
            if (object instanceof MapEntry) {
                final MapEntry<?, ?> other = (MapEntry<?, ?>) object;
                return java.util.Objects.equals(this.key, other.key)
                        && java.util.Objects.equals(this.value, other.value);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // This uses the usual 31-multiplier combination: key hash 1 and value hash 2 give 33.
            // It must stay in step with equals, which compares the same two fields.
            final int result = java.util.Objects.hashCode(key) * 31;
            return result + java.util.Objects.hashCode(value);
        }

        @Override
        public final String toString() {
            final String separator = ";";
            final String keyName = "key";
            final String valueName = "value";
            // Splitting "key;value" on ";" yields the two field names, which are paired by index
            // with the values below, so the output reads MapEntry[key=a, value=b].
            final String[] keys = (keyName + separator + valueName)
                    .length() == 0 ? new String[0] : (keyName + separator + valueName).split(separator);
            final Object[] values = {key, value};
            final StringBuilder results = new StringBuilder(MapEntry.class.getSimpleName());
            results.append("[");
            for (int i = 0; i < keys.length; i++) {
                results.append(keys[i]).append("=").append(values[i]);
                if (i != keys.length - 1) {
                    results.append(", ");
                }
            }
            results.append("]");
            return results.toString();
        }
    }

    /**
     * Returns an unmodifiable {@link Map Map} that contains the specified {@link MapEntry MapEntry}.
     *
     * @param entries {@link MapEntry MapEntry} to add into the map.
     * @param <K>     key type.
     * @param <V>     value type.
     * @return unmodifiable {@link Map Map} containing the specified {@link MapEntry MapEntry}.
     */
    @SafeVarargs
    @NotNull
    public static <K, V> Map<K, V> unmodifiableMap(@NotNull MapEntry<K, V>... entries) {
        final Map<K, V> entriesMap = new HashMap<>(entries.length);
        for (MapEntry<K, V> entry : entries) {
            // A repeated key keeps the value of the later entry. The entries are copied into a new
            // map, so the result does not follow later changes to the array.
            entriesMap.put(entry.key(), entry.value());
        }
        // The wrapper makes put and remove on the result throw UnsupportedOperationException.
        return Collections.unmodifiableMap(entriesMap);
    }

}
