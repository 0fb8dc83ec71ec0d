package io.nutrient.internal.ui.utils.modifier

import androidx.compose.ui.Modifier

/**
 * A function that applies the specified [trueBranch] to the [Modifier] if the passed [condition] is `true`.
 * If [condition] is `false` the optional [falseBranch] is applied (the unchanged receiver if [falseBranch] is not provided).
 * @param condition condition to check when deciding which modifier should follow next
 * @param trueBranch to be applied to this modifier if the [condition] is `true`
 * @param falseBranch to be applied to this modifier if the [condition] is `false`
 * @return a modifier with the sequentially chained effects, that handles the [condition]
 */
internal inline fun Modifier.conditional(
    condition: Boolean,
    trueBranch: Modifier.Companion.() -> Modifier,
    falseBranch: Modifier.Companion.() -> Modifier = { this }
): Modifier = if (condition) {
    // Each branch is built on the empty Modifier, not on the receiver, then appended with then,
    // so the receiver's existing elements are not repeated.
    then(Modifier.Companion.trueBranch())
} else {
    // With the default falseBranch, `this` is the empty Modifier, so the receiver is chained with
    // that empty Modifier.
    then(Modifier.Companion.falseBranch())
}
