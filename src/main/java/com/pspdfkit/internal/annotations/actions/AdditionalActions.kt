package com.pspdfkit.internal.annotations.actions

import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent
import java.util.Collections
import java.util.HashMap

/**
 * Helper class for storing additional actions in a more organised manner.
 *
 * @param initialCapacity Initial capacity of the internal map.
 */
class AdditionalActions(initialCapacity: Int = 0) {

    /**
     * Keyed by trigger event, so each event holds at most one action and setting it again replaces
     * the previous one.
     */
    private val actionsMap = HashMap<AnnotationTriggerEvent, Action>(initialCapacity)

    /**
     * Creates new instance of additional actions helper.
     * @param additionalActions Map containing all the actions.
     */
    constructor(additionalActions: Map<AnnotationTriggerEvent, Action>) : this(additionalActions.size) {
        // Entries are copied, so later changes to the passed map are not seen here.
        actionsMap.putAll(additionalActions)
    }

    /**
     * Returns the number of actions object contains.
     *
     * @return Number of actions.
     */
    fun size(): Int {
        return actionsMap.size
    }

    /**
     * Returns `true` if the object contains no actions.
     */
    fun isEmpty(): Boolean {
        return actionsMap.isEmpty()
    }

    /**
     * Returns the action for the given trigger event.
     *
     * @param event Trigger event associated with the action.
     * @return The saved action or `null` if no action is associated with this event trigger.
     */
    fun getAction(event: AnnotationTriggerEvent): Action? {
        return actionsMap[event]
    }

    /**
     * Sets an action to be executed when specified event occurs.
     *
     * @param event The event to trigger the action.
     * @param action The action to be executed when the event occurs, or `null` to remove the action.
     */
    fun setAction(event: AnnotationTriggerEvent, action: Action?) {
        // A null action removes the entry, so the map never stores null values.
        if (action == null) actionsMap.remove(event) else actionsMap[event] = action
    }

    /**
     * Returns a set of Map.Entries (i.e. key/value pairs) backed by the internal map.
     *
     * @return a set of map's entries.
     * @see Map.entrySet
     */
    fun entrySet(): Set<Map.Entry<AnnotationTriggerEvent, Action>> {
        // The returned set is backed by the map and reflects later setAction calls.
        return actionsMap.entries
    }

    /**
     * Returns an unmodifiable map of installed actions.
     *
     * @return Map of additional actions that have been set in this instance.
     */
    fun getAdditionalActionsMap(): Map<AnnotationTriggerEvent, Action> {
        // This is a read-only view, not a copy, so later setAction calls show through it.
        return Collections.unmodifiableMap(actionsMap)
    }

    /**
     * Derived from the same map that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int {
        return actionsMap.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as AdditionalActions

        if (actionsMap != other.actionsMap) return false

        return true
    }
}
