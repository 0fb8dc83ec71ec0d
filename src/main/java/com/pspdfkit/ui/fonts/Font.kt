package com.pspdfkit.ui.fonts

import android.graphics.Typeface

/** A font that annotation text may use, known by its name; its typeface when one is loaded. */
open class Font @JvmOverloads constructor(val name: String, val defaultTypeface: Typeface? = null)
