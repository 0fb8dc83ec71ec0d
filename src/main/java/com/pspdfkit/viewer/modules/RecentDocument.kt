/*
 * Pairs a viewer file with the instant it was last opened.
 */
package com.pspdfkit.viewer.modules

import com.pspdfkit.viewer.filesystem.model.File
import java.time.Instant

data class RecentDocument constructor(val file: File, val lastOpened: Instant)
