/*
 * Static helpers that build set copies which add or drop elements, using LinkedHashSet to keep
 * source order. Also swaps an empty state scope for the shared StateScope.EMPTY, and maps a point
 * from a view's coordinates up through its ancestors into window coordinates.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class CollectionUtils {
    public static final int MAX_ITEMS_FIRST = 9;
    public static final int MAX_ITEMS_SECOND = 10;
    public static final int MAX_ITEMS_THIRD = 12;
    public static final ComposableLambda3 EMPTY_SCOPE;

    static {
        ComposeNodeKey key = new ComposeNodeKey((byte) 12);
        EMPTY_SCOPE = new ComposableLambda3(1863131183, false, key);
    }

    public static StateScope ensureNonEmpty(StateScope scope) {
        ScopeState state = scope.state;
        // The state is refreshed before its size is read, so the check sees current contents; a
        // size of zero or less returns StateScope.EMPTY.
        state.update();
        if (state.size > 0) {
            return scope;
        }
        return StateScope.EMPTY;
    }

    // Copies the set, leaving out only the first element equal to value.
    public static LinkedHashSet withoutFirstMatch(Set set, Integer value) {
        // getClass() only forces a NullPointerException for a null set. For {1, 2, 3} and value 2
        // the result is {1, 3}; a value not present yields a full copy in the same order.
        set.getClass();
        LinkedHashSet result = new LinkedHashSet<>(CapacityHelpers.mapCapacity(set.size()));
        int found = 0;
        for (Object element : set) {
            int include = 1;
            if (found == 0 && ConfigurationComparison.areEqual(element, value)) {
                found = 1;
                include = 0;
            }
            if (include != 0) {
                result.add(element);
            }
        }
        return result;
    }

    public static Set minusElements(Set source, Iterable elements) {
        source.getClass();
        elements.getClass();
        Collection collection = IterableHelpers.asCollection(elements);
        // Each of the three paths returns a new set. No elements to remove gives a plain copy. A
        // Set is probed with contains while source is walked in order. Any other collection is
        // removed with removeAll from a LinkedHashSet copy.
        if (collection.isEmpty()) {
            return CollectionHelpers.toSet((Iterable) source);
        }
        if (collection instanceof Set) {
            Iterable sourceIterable = (Iterable) source;
            LinkedHashSet result = new LinkedHashSet<>();
            for (Object element : sourceIterable) {
                if (!((Set) collection).contains(element)) {
                    result.add(element);
                }
            }
            return result;
        }
        LinkedHashSet result = new LinkedHashSet<>((Collection) source);
        result.removeAll(collection);
        return result;
    }

    public static LinkedHashSet plusElements(Set source, Iterable elements) {
        source.getClass();
        Number sizeHint;
        if (elements instanceof Collection) {
            sizeHint = ((Collection) elements).size();
        } else {
            sizeHint = null;
        }
        int capacity;
        // The hint is source size plus the element count when elements is a Collection, else
        // double the source size: 3 plus a 4-element list gives 7, and 3 plus a non-collection
        // iterable gives 6. mapCapacity turns the hint into the initial capacity.
        if (sizeHint != null) {
            int intValue = sizeHint.intValue();
            capacity = source.size() + intValue;
        } else {
            capacity = source.size() * 2;
        }
        int initialCapacity = CapacityHelpers.mapCapacity(capacity);
        LinkedHashSet result = new LinkedHashSet<>(initialCapacity);
        result.addAll((Collection) source);
        IterableHelpers.addAll(result, elements);
        return result;
    }

    public static Set setOfSingle(Object element) {
        Set result = Collections.singleton(element);
        result.getClass();
        return result;
    }

    public static void mapPointToAncestor(View view, float[] point, float[] matrixBuf, int[] location) {
        ViewParent parent = view.getParent();
        // Recursing first makes the topmost ancestor transform the point before each descendant.
        // The root adds its window location, and each view below adds its left/top offset. Every
        // view subtracts its own scroll, then applies its own non-identity matrix, with matrixBuf
        // as scratch space and point changed in place.
        if (parent instanceof View) {
            mapPointToAncestor((View) parent, point, matrixBuf, location);
            MatrixMath.translate(point, -(float) view.getScrollX(), -(float) view.getScrollY(), matrixBuf);
            MatrixMath.translate(point, view.getLeft(), view.getTop(), matrixBuf);
        } else {
            view.getLocationInWindow(location);
            MatrixMath.translate(point, -(float) view.getScrollX(), -(float) view.getScrollY(), matrixBuf);
            MatrixMath.translate(point, location[0], location[1], matrixBuf);
        }
        Matrix matrix = view.getMatrix();
        if (!matrix.isIdentity()) {
            MatrixConversion.setFrom(matrix, matrixBuf);
            MatrixMath.multiply(point, matrixBuf);
        }
    }
}
