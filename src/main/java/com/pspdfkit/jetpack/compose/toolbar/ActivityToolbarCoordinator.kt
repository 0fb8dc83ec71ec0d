package com.pspdfkit.jetpack.compose.toolbar

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator

/** The toolbar coordinator of this activity, kept in its [ToolbarCoordinatorViewModel]. */
fun ComponentActivity.nutrientToolbarCoordinator(): ToolbarCoordinator =
    ViewModelProvider(this)[ToolbarCoordinatorViewModel::class.java].coordinator
