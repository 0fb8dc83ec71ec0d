/*
 * Gives Compose Modifier, imported here as TestTagTarget, a debugTestTag extension that returns
 * the receiver modifier unchanged.
 */
package com.pspdfkit.utils

import androidx.compose.ui.Modifier as TestTagTarget

/**
 * The tag argument is not read, so chaining this call adds nothing.
 */
fun TestTagTarget.debugTestTag(tag: String): TestTagTarget = this
