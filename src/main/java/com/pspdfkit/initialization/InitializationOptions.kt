package com.pspdfkit.initialization

/** What the SDK is initialised with: the licence, as the app gives it, and the folders of custom fonts. */
data class InitializationOptions @JvmOverloads constructor(
    val licenseKey: String? = null,
    val customFonts: List<String> = emptyList(),
)
