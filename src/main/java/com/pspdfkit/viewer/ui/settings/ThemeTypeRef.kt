/*
 * Empty subclass of aj with ThemeMode as its type argument; adds nothing.
 */
package com.pspdfkit.viewer.ui.settings

import com.e.a.a.aj
import com.pspdfkit.viewer.ui.theme.ThemeMode

class ThemeTypeRef : aj<ThemeMode>()
