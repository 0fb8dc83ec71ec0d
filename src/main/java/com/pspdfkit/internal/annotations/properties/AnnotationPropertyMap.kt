/*
 * Holds annotation property values keyed by integer, guarded by the instance's own monitor. Writes
 * through put or reset can record dirty keys and a modified flag, then notify the listener after
 * the lock is released. Reads, equality, hashing and toString work on values fetched under the
 * lock or on cloned snapshots. Setting isUpdatingFromNative stops put from marking fields dirty
 * and stops change notifications from put and reset.
 */
package com.pspdfkit.internal.annotations.properties

import androidx.collection.SparseArrayCompat
import androidx.collection.forEach

internal class AnnotationPropertyMap {
    companion object {
        private const val LOG_PROPERTY_NAMES = false
    }

    data class PropertyChange(
        val key: Int,
        val oldValue: Any?,
        val newValue: Any?,
    )

    fun interface OnPropertyChangeListener {
        /**
         * Called after a property value in the annotation changed.
         */
        fun onPropertyChanged(key: Int, oldValue: Any?, newValue: Any?)
    }

    val propertiesMap: SparseArrayCompat<Any>

    /**
     * The listener is read under the lock but called after it is released, so a callback may run
     * while another thread is writing.
     */
    @Volatile
    var propertyChangeListener: OnPropertyChangeListener? = null

    /**
     * Keys written with tracking enabled since the last clear; clearDirtyFields empties this set
     * but leaves isModified set, so isDirty can be false while wasModified is still true.
     */
    private val dirtyFields: MutableSet<Int>
    private var isModified = false

    /** True if we are currently updating this map from native. */
    var isUpdatingFromNative: Boolean = false

    /**
     * Creates an empty annotation map.
     */
    constructor() {
        propertiesMap = SparseArrayCompat<Any>()
        dirtyFields = mutableSetOf<Int>()
    }

    /**
     * Uses the given array and set directly without copying them, so the caller must not keep
     * writing to them.
     */
    constructor(propertiesMap: SparseArrayCompat<Any>, dirtyFields: MutableSet<Int>) {
        this.propertiesMap = propertiesMap
        this.dirtyFields = dirtyFields
    }

    /**
     * Creates a new annotation map from an existing annotation map.
     */
    constructor(other: AnnotationPropertyMap) : this(
        other.snapshotProperties(),
        mutableSetOf<Int>(),
    )

    inline fun <reified T : Any> get(@AnnotationProperty key: Int): T? {
        // Only the lookup is locked; a stored value of another type yields null rather than
        // throwing.
        val value = synchronized(this) { propertiesMap.get(key) }
        return value as? T
    }

    /**
     * The default is returned both when the key is absent and when the stored value has another
     * type.
     */
    inline fun <reified T : Any> get(@AnnotationProperty key: Int, default: T): T {
        val value = synchronized(this) { propertiesMap.get(key) }
        return (value as? T) ?: default
    }

    fun put(@AnnotationProperty key: Int, value: Any?, updateModificationStatus: Boolean = true) {
        val oldValue: Any?
        val oldListener: OnPropertyChangeListener?

        synchronized(this) {
            oldListener = propertyChangeListener
            oldValue = propertiesMap.get(key)

            // Writing an equal value changes nothing: the key is not marked dirty and the listener
            // is not called.
            if (oldValue == value) {
                return
            }

            // Storing null removes the key, so containsKey then returns false for it.
            if (value == null) {
                propertiesMap.remove(key)
            } else {
                propertiesMap.put(key, value)
            }

            if (updateModificationStatus && !isUpdatingFromNative) {
                dirtyFields.add(key)
                isModified = true
            } else {
                // When the write is not tracked, the listener is also skipped.
                return
            }
        }

        // The listener is notified outside of the lock.
        oldListener?.onPropertyChanged(key, oldValue, value)
    }

    /**
     * Reports only keys in the new map whose values differ from this map's; keys that exist only
     * in this map produce no change entry.
     */
    private fun collectPropertyChanges(
        propertiesMap: SparseArrayCompat<Any>,
        oldListener: OnPropertyChangeListener?,
    ) : List<PropertyChange> {
        if (isUpdatingFromNative || oldListener == null) {
            return emptyList()
        }
        val newPropertyChanges = mutableListOf<PropertyChange>()
        val newProperties = propertiesMap
        for (i in 0 until newProperties.size()) {
            val key = newProperties.keyAt(i)
            val newValue = newProperties.valueAt(i)
            val oldValue = this.propertiesMap.get(key)
            if (oldValue != newValue) {
                newPropertyChanges.add(PropertyChange(key, oldValue, newValue))
            }
        }
        return newPropertyChanges
    }

    fun reset(other: AnnotationPropertyMap, updateModificationStatus: Boolean) {
        // The other map is cloned under its own lock before this lock is taken, so the two
        // monitors are never held together.
        val newProperties = other.snapshotProperties()
        val oldListener: OnPropertyChangeListener?
        val newPropertyChanges: List<PropertyChange>

        synchronized(this) {
            oldListener = propertyChangeListener
            // Changes must be computed before the clear below, while the old values are still
            // present.
            newPropertyChanges = collectPropertyChanges(newProperties, oldListener)

            propertiesMap.clear()

            for (i in 0 until newProperties.size()) {
                val key = newProperties.keyAt(i)
                val newValue = newProperties.valueAt(i)
                propertiesMap.put(key, newValue)
                if (updateModificationStatus) {
                    dirtyFields.add(key)
                    isModified = true
                }
            }
            // An untracked reset also drops any dirty fields and modified state recorded before
            // it.
            if (!updateModificationStatus) {
                clearModified()
            }
        }

        // The listener is notified outside of the lock.
        oldListener?.let { listener ->
            newPropertyChanges.forEach { newChange ->
                listener.onPropertyChanged(newChange.key, newChange.oldValue, newChange.newValue)
            }
        }
    }

    @Synchronized fun containsKey(@AnnotationProperty key: Int) = propertiesMap.get(key) != null

    /**
     * Returns `true` if any of the properties in the map was modified.
     * See [getDirtyFields] for a programmatic way to get the list of dirty fields to calculate a diff with.
     */
    @Synchronized fun isDirty() = dirtyFields.isNotEmpty()

    /**
     * Returns `true` if any of the properties in this map was modified.
     * See [getDirtyFields] for a programmatic way to get the list of dirty fields to calculate a diff with.
     */
    @Synchronized fun wasModified() = isModified

    /**
     * Returns a copy, so callers can iterate it while the map keeps changing.
     */
    @Synchronized fun getDirtyFields(): Set<Int> = dirtyFields.toSet()

    @Synchronized fun clearDirtyFields() = dirtyFields.clear()

    @Synchronized fun clearModified() {
        clearDirtyFields()
        isModified = false
    }

    override fun toString() = "AnnotationPropertyMap{${propertiesToString(snapshotProperties())}}"

    private fun snapshotProperties(): SparseArrayCompat<Any> = synchronized(this) {
        return propertiesMap.clone()
    }

    private fun propertiesToString(properties: SparseArrayCompat<Any>) = properties.toString()


    /**
     * Both sides are compared as snapshots, so neither can change partway through the comparison.
     */
    override fun equals(other: Any?) = equals(other, emptySet())

    /** Equals that checks the annotation properties but ignores the specified properties. */
    fun equals(other: Any?, ignoredProperties: Set<Int>): Boolean {
        if (this === other) {
            return true
        }

        if (other !is AnnotationPropertyMap) {
            return false
        }

        val leftCache = snapshotProperties()
        val rightCache = other.snapshotProperties()

        // Sizes are compared before ignored keys are skipped, so maps whose counts differ are
        // unequal even if the extra keys are ignored.
        if (leftCache.size() != rightCache.size()) {
            return false
        }

        leftCache.forEach { key, leftValue ->
            if (key in ignoredProperties) {
                return@forEach
            }
            val rightValue = rightCache.get(key)
            // The right side returns null for a missing key; stored values are never null, so a
            // missing key counts as a difference.
            if (leftValue !== rightValue && leftValue != rightValue) {
                return false
            }
        }

        return true
    }

    override fun hashCode() = hashCode(null)

    /** Hash code that ignores the specified properties. */
    fun hashCode(ignoredProperties: Set<Int>?): Int {
        // Keys iterate in ascending order, so equal maps hash the same; for example, key 3 with a
        // value hash of 5 gives 37*0+3 = 3, then 37*3+5 = 116. Integer overflow wraps around.
        var result = 0
        val propertiesSnapshot = snapshotProperties()
        propertiesSnapshot.forEach { key, value ->
            if (ignoredProperties == null || key !in ignoredProperties) {
                result = 37 * result + key
                result = 37 * result + value.hashCode()
            }
        }
        return result
    }

    /**
     * Throws IllegalArgumentException naming the key, the value and the expected type when the
     * cast fails.
     */
    inline fun <reified T : Any> checkAndReturnValue(@AnnotationProperty key: Int, value: Any): T {
        return value as? T
            ?: throw IllegalArgumentException(
                "Unrecognized value in processed map: $value, for key: $key, expected type: ${T::class.qualifiedName}"
            )
    }
}
