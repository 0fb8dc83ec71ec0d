/*
 * Declares reading, adding, removing and changing a document's measurement configurations. Each
 * change takes a notify flag and returns a boolean.
 */
package com.pspdfkit.annotations.measurements

/**
 * Edits the list of measurement value configurations that a document keeps.
 */
interface MeasurementValueConfigurationEditor {
    fun getConfigurations(): List<MeasurementValueConfiguration>

    fun add(configuration: MeasurementValueConfiguration, notify: Boolean): Boolean

    fun remove(configuration: MeasurementValueConfiguration, notify: Boolean, removeFromAnnotations: Boolean): Boolean

    /**
     * Takes the original configuration and its replacement. Like remove, it also takes a second
     * flag about annotations.
     */
    fun modify(
        original: MeasurementValueConfiguration,
        modified: MeasurementValueConfiguration,
        notify: Boolean,
        updateAnnotations: Boolean,
    ): Boolean
}
