package com.pspdfkit.internal.annotations.actions.executors

import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.ActionSender

/**
 * Interface for anything that wants to be able to execute PDF actions.
 */
internal interface ActionExecutor<T : Action> {

    /**
     * Execute the given PDF action.
     * @param action The action to execute.
     * @param sender An optional sender that triggered the action execution.
     * @return `true` if the action was executed without any issue. `false` otherwise.
     *   Please note that `true` only means that we managed to dispatch the action execution,
     *   but it might still fail asynchronously.
     */
    fun executeAction(action: T, sender: ActionSender? = null): Boolean
}
