/*
 * Creates, remembers and saves Compose snapshot state lists. The two builders copy an array's or a
 * list's elements into a new SnapshotStateList. rememberMutableStateListOf remembers a saver built
 * from two lambdas and an initializer over the given array, then hands both to rememberSaveable,
 * which yields the list. toSaveableListImpl checks that the list's content can be written by the
 * current saver scope and returns the list held in its current state record.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables.util;

import java.util.List;

import unnamed.ArrayInitializer;
import unnamed.ArrayToListKt;
import unnamed.ClassNames;
import unnamed.CollectionHelpers;
import unnamed.ComposeFunction1;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.DerivedStateProducer;
import unnamed.EmptyComposerValue;
import unnamed.Function1;
import unnamed.Function2;
import unnamed.IndexedLambda;
import unnamed.ListElements;
import unnamed.Remember;
import unnamed.SaverScope;
import unnamed.SaverScopeImpl;
import unnamed.SnapshotStateList;
import unnamed.StateListHolder;
import unnamed.StateSaver;
import unnamed.ValueSaver;

public final class StateListUtilsKt {
    public static SnapshotStateList mutableStateListOfArray(Object[] objArr) {
        return mutableStateListOfArrayImpl(objArr);
    }

    public static SnapshotStateList mutableStateListOfList(List list) {
        return mutableStateListOfListImpl(list);
    }

    public static List toSaveableList(SaverScope saverScope, SnapshotStateList snapshotStateList) {
        return toSaveableListImpl(saverScope, snapshotStateList);
    }

    /**
     * The three rememberedValue reads each take the next remembered slot, so these blocks must
     * keep their order and must not be made conditional.
     */
    public static final <T> SnapshotStateList rememberMutableStateListOf(T[] tArr, Composer composer, int changed) {
        tArr.getClass();
        Object[] inputs = new Object[0];
        ComposerImpl composerImpl = (ComposerImpl) composer;
        Object twoArgLambda = composerImpl.rememberedValue();
        EmptyComposerValue emptyComposerValue = ComposerSentinel.EMPTY;
        // The two saver lambdas depend on no input, so each is created only when its slot is still
        // EMPTY.
        if (twoArgLambda == emptyComposerValue) {
            twoArgLambda = new IndexedLambda((byte) 4);
            composerImpl.updateRememberedValue(twoArgLambda);
        }
        Function2 function2 = (Function2) twoArgLambda;
        Object oneArgLambda = composerImpl.rememberedValue();
        if (oneArgLambda == emptyComposerValue) {
            oneArgLambda = new DerivedStateProducer((byte) 28);
            composerImpl.updateRememberedValue(oneArgLambda);
        }
        StateSaver saver = Remember.createSaver((Function1) oneArgLambda, function2);
        // The initializer is rebuilt when a different array instance is passed, because
        // changedInstance compares by identity, so an equal but distinct array also counts as a
        // change.
        boolean h = composerImpl.changedInstance(tArr);
        Object initializer = composerImpl.rememberedValue();
        if (h || initializer == emptyComposerValue) {
            initializer = new ArrayInitializer(tArr, (byte) 1);
            composerImpl.updateRememberedValue(initializer);
        }
        // rememberSaveable receives an empty inputs array together with the saver and initializer
        // built above.
        return (SnapshotStateList) CollectionHelpers.rememberSaveable(inputs, saver, (ComposeFunction1) initializer, composerImpl, 0);
    }

    private static final List toSaveableListImpl(SaverScope saverScope, SnapshotStateList snapshotStateList) {
        saverScope.getClass();
        snapshotStateList.getClass();
        // Only the first element is checked for saveability.
        if (!snapshotStateList.isEmpty()) {
            Object first = ListElements.first(snapshotStateList);
            ValueSaver valueSaver = ((SaverScopeImpl) saverScope).valueSaver;
            // Throws only when a valueSaver exists and rejects the first element; with a null
            // valueSaver the list passes.
            if ((valueSaver == null || valueSaver.canBeSaved(first)) ? false : true) {
                throw new IllegalStateException(ClassNames.nameOf(first.getClass()) + " cannot be saved. By default only types which can be stored in the Bundle class can be saved.");
            }
        }
        // The returned list is the one held in the state list's current record; no copy is made
        // here.
        return StateListHolder.readRecord(snapshotStateList).list;
    }

    private static final SnapshotStateList mutableStateListOfListImpl(List list) {
        // A null list fails here with NullPointerException. The elements are added once, so later
        // changes to the source list don't reach the new state list.
        list.getClass();
        SnapshotStateList snapshotStateList = new SnapshotStateList();
        snapshotStateList.addAll(list);
        return snapshotStateList;
    }

    private static final SnapshotStateList mutableStateListOfArrayImpl(Object[] objArr) {
        // The array is viewed as a list and its elements are added to a new state list.
        List list = ArrayToListKt.asList(objArr);
        SnapshotStateList snapshotStateList = new SnapshotStateList();
        snapshotStateList.addAll(list);
        return snapshotStateList;
    }
}
