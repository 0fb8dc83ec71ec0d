package com.pspdfkit.compose.toolbar.state

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/** An immutable list of toolbar items; adding to it gives a new list. */
typealias ToolbarItemCollection = PersistentList<ToolbarItem>

fun emptyToolbarItemCollection(): ToolbarItemCollection = persistentListOf()
