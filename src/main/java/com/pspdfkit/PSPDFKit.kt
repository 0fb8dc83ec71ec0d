package com.pspdfkit

import android.content.Context
import com.pspdfkit.initialization.InitializationOptions

/** The older name of the initialisation class: each call is [Nutrient]'s. */
object PSPDFKit {
    @JvmStatic
    fun initialize(context: Context, options: InitializationOptions) = Nutrient.initialize(context, options)

    @JvmStatic
    fun isInitialized(): Boolean = Nutrient.isInitialized()
}
