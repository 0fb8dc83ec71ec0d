package com.pspdfkit.internal.utilities;

import java.io.Serializable;
import java.util.ArrayList;

// List that keeps items in the order they were added
//
// In case the same item is added to OrderedSet again, we are removing the one which was added
// before, then we are adding the new item to the end of OrderedSet
public class OrderedSet<E> extends ArrayList<E> implements Cloneable, Serializable {

    public OrderedSet() {
        super();
    }

    public OrderedSet(final int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public boolean add(final E object) {
        // Removes the earlier equal element first, so an item occurs only once and re-adding moves
        // it to the end. Always returns true.
        super.remove(object);
        return super.add(object);
    }
}
