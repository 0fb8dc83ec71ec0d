package com.pspdfkit.jetpack.compose.toolbar

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator

/** The toolbar coordinator of this fragment, kept in its [ToolbarCoordinatorViewModel]. */
fun Fragment.nutrientToolbarCoordinator(): ToolbarCoordinator =
    ViewModelProvider(this)[ToolbarCoordinatorViewModel::class.java].coordinator
