/*
 * Turns an engine flatbuffer action table into the public Action model. The table's sub-actions
 * are converted first, by recursion. The union type byte then picks which flatbuffer table to read
 * and which Action to build around those sub-actions. A union type not listed, or a table that
 * can't be read, makes the result null.
 */
package com.pspdfkit.internal.annotations.actions.flatbuffers

import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.GoToAction
import com.pspdfkit.annotations.actions.GoToRemoteAction
import com.pspdfkit.annotations.actions.JavaScriptAction
import com.pspdfkit.annotations.actions.LaunchAction
import com.pspdfkit.annotations.actions.UriAction
import com.pspdfkit.internal.fbs.ActionUnion
import com.pspdfkit.internal.fbs.GoToAction as FbsGoToAction
import com.pspdfkit.internal.fbs.GoToRemoteAction as FbsGoToRemoteAction
import com.pspdfkit.internal.fbs.JavaScriptAction as FbsJavaScriptAction
import com.pspdfkit.internal.fbs.LaunchAction as FbsLaunchAction
import com.pspdfkit.internal.fbs.URIAction as FbsUriAction

/** Reads the actions that the engine hands over as flatbuffer tables. */
object ActionFlatbufferConverters {
    /**
     * The action of [action], with its sub-actions; null for a kind of action that is not read
     * here (an outline entry then has no action).
     */
    @JvmStatic
    fun toAction(action: com.pspdfkit.internal.fbs.Action): Action? {
        // Recurses depth-first through the sub-action vector. A sub-action that is null or
        // converts to null is dropped rather than failing its parent: three sub-actions, one of an
        // unread kind, give a list of two.
        val subActions = (0 until action.subActionsLength).mapNotNull { action.subActions(it)?.let(::toAction) }
        // The union tag selects the table type. action() fills the fresh table object passed to
        // it, and a null result there makes the whole action null.
        return when (action.actionType.toByte()) {
            ActionUnion.GoToAction ->
                (action.action(FbsGoToAction()) as FbsGoToAction?)?.let { GoToAction(it.pageIndex.toInt(), subActions) }
            ActionUnion.GoToRemoteAction ->
                (action.action(FbsGoToRemoteAction()) as FbsGoToRemoteAction?)?.let {
                    GoToRemoteAction(it.pageIndex.toInt(), it.relativePath, subActions)
                }
            ActionUnion.URIAction -> (action.action(FbsUriAction()) as FbsUriAction?)?.let { UriAction(it.uri, subActions) }
            ActionUnion.JavaScriptAction ->
                (action.action(FbsJavaScriptAction()) as FbsJavaScriptAction?)?.let { JavaScriptAction(it.script, subActions) }
            ActionUnion.LaunchAction -> (action.action(FbsLaunchAction()) as FbsLaunchAction?)?.let { LaunchAction(it.filePath, subActions) }
            else -> null
        }
    }
}
