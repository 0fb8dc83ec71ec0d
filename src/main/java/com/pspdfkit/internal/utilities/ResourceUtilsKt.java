/*
 * Looks up the resource entry name of each id in the list through the context's resources and
 * returns the names joined in List.toString form, such as "[first, second]".
 */
package com.pspdfkit.internal.utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ResourceUtilsKt {
    public static final String formatResources(List<Integer> list, Context context) {
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<Integer> it = list.iterator();
        while (it.hasNext()) {
            // An id that names no resource makes getResourceEntryName throw
            // Resources.NotFoundException.
            arrayList.add(context.getResources().getResourceEntryName(it.next().intValue()));
        }
        return arrayList.toString();
    }
}
