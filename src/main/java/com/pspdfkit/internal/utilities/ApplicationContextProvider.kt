package com.pspdfkit.internal.utilities

import android.content.Context
import com.pspdfkit.Nutrient

/**
 * The application context that the SDK was initialised with, for code that has no context of its
 * own.
 */
object ApplicationContextProvider {

    /** @throws com.pspdfkit.exceptions.NutrientNotInitializedException before the SDK was initialised. */
    @JvmStatic
    fun getApplicationContext(): Context = Nutrient.getApplicationContext()
}
