package com.pspdfkit.internal.contentediting.configuration

/**
 * Type-safe keys for known values in content editing configurations.
 */
internal class ContentEditingConfigurationKey<T> {

    /**
     * Keys hold no data and don't override equals, so each instance differs by identity alone.
     */
    companion object {
        /**
         * Whether fill colors selection is restricted to the palette specified
         * by [AVAILABLE_FILL_COLORS].
         */
        @JvmField
        val RESTRICT_TO_AVAILABLE_COLORS: ContentEditingConfigurationKey<Boolean> = ContentEditingConfigurationKey()

        /**
         * Default fill color.
         */
        @JvmField
        val DEFAULT_FILL_COLOR: ContentEditingConfigurationKey<Int> = ContentEditingConfigurationKey()

        /**
         * Colors that should be available for choosing for fill color.
         */
        @JvmField
        val AVAILABLE_FILL_COLORS: ContentEditingConfigurationKey<List<Int>> = ContentEditingConfigurationKey()
    }

    /**
     * T is erased, so this cast checks nothing here; a wrongly typed value fails with
     * ClassCastException only where the caller uses the result as T.
     */
    @Suppress("UNCHECKED_CAST")
    fun cast(value: Any): T = value as T
}
