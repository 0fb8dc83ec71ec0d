package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/** The order in which the widgets of a document's form are visited: their object numbers. */
public final class NativeFormTabOrder {
    final ArrayList<Integer> mWidgetIDs;

    public NativeFormTabOrder(ArrayList<Integer> widgetIDs) {
        this.mWidgetIDs = widgetIDs;
    }

    public ArrayList<Integer> getWidgetIDs() {
        return mWidgetIDs;
    }
}
