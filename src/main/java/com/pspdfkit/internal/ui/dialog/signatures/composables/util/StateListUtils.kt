package com.pspdfkit.internal.ui.dialog.signatures.composables.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

/**
 * A snapshot list that starts with the given elements and is kept across recompositions and saved
 * state: it is saved as a plain list of its elements, which must be storable in a Bundle.
 */
@Composable
internal fun <T : Any> rememberMutableStateListOf(vararg elements: T): SnapshotStateList<T> =
    rememberSaveable(
        saver = Saver<SnapshotStateList<T>, List<T>>(
            save = { it.toSaveableList(this) },
            restore = { it.toMutableStateList() },
        ),
    ) { elements.toList().toMutableStateList() }

/** Only the first element is checked for saveability. */
private fun <T : Any> SnapshotStateList<T>.toSaveableList(scope: SaverScope): List<T> {
    if (isNotEmpty() && !scope.canBeSaved(first())) {
        throw IllegalStateException(
            "${first()::class.java.name} cannot be saved. By default only types which can be stored in the Bundle class can be saved.",
        )
    }
    return ArrayList(this)
}
