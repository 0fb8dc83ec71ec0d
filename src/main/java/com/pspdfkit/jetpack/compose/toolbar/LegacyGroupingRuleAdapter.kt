package com.pspdfkit.jetpack.compose.toolbar

import android.content.Context
import android.content.res.Resources
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarPresetEntry
import com.pspdfkit.ui.toolbar.grouping.MenuItemGroupingRule
import com.pspdfkit.ui.toolbar.grouping.presets.PresetMenuItemGroupingRule
import com.pspdfkit.utils.PdfLog

/**
 * Adapts a legacy [PresetMenuItemGroupingRule] into a
 * [ContextualToolbarGroupingProvider].
 *
 * Only [PresetMenuItemGroupingRule] subclasses are honoured. Non-preset rules have
 * no Compose equivalent, so they are logged and ignored.
 *
 * This adapter defaults to the annotation contextual toolbar and can also be
 * configured directly per toolbar kind.
 */
class LegacyGroupingRuleAdapter private constructor(
    private val resources: Resources,
) : ContextualToolbarGroupingProvider {

    private val rules = mutableMapOf<ContextualToolbarKind, MenuItemGroupingRule>()

    /** Tracks which unsupported rule classes have already been warned about (dedup). */
    private val warnedUnsupportedRules = mutableSetOf<Class<*>>()

    /**
     * Only application resources are kept, so the adapter holds no reference to an Activity.
     */
    constructor(context: Context) : this(context.applicationContext.resources)

    constructor(context: Context, rule: MenuItemGroupingRule) : this(context) {
        setRule(ContextualToolbarKind.Annotation, rule)
    }

    fun copy(): LegacyGroupingRuleAdapter {
        return LegacyGroupingRuleAdapter(resources).also { copy ->
            copy.rules.putAll(rules)
            // The copy gets its own maps but shares the rule instances, and it keeps the warned
            // set so its warnings aren't repeated.
            copy.warnedUnsupportedRules.addAll(warnedUnsupportedRules)
        }
    }

    fun isEmpty(): Boolean = rules.isEmpty()

    override fun provideGroupingPreset(
        kind: ContextualToolbarKind,
        group: Int,
        variant: Int,
        entries: List<ToolbarPresetEntry>,
    ): List<ToolbarPresetEntry> {
        val rule = rules[kind] ?: return entries

        return if (rule is PresetMenuItemGroupingRule) {
            // A preset rule replaces the incoming entries entirely; they are not merged.
            rule.getGroupPreset(group, variant).map { item ->
                ToolbarPresetEntry(
                    id = item.id,
                    actionId = actionIdFor(item.id),
                    childIds = item.submenuIds?.toList(),
                )
            }
        } else {
            // Set.add returns false for a class already seen, so each unsupported rule class is
            // logged once per adapter, however often toolbars are rebuilt.
            if (warnedUnsupportedRules.add(rule.javaClass)) {
                PdfLog.w(
                    LOG_TAG,
                    "Ignoring ${rule.javaClass.name}: only PresetMenuItemGroupingRule subclasses are " +
                        "supported by the Compose contextual toolbar. Implement " +
                        "ContextualToolbarGroupingProvider instead.",
                )
            }
            entries
        }
    }

    fun setRule(kind: ContextualToolbarKind, rule: MenuItemGroupingRule?) {
        // A null rule clears the kind, so isEmpty can become true again.
        if (rule == null) {
            rules.remove(kind)
        } else {
            rules[kind] = rule
        }
    }

    /** Resolves the resource entry name of [id], falling back to "id:<number>" when it can't be resolved. */
    private fun actionIdFor(id: Int): String {
        // Any failure to resolve the name, such as an unknown id, falls back to the numeric form
        // instead of throwing.
        return runCatching { resources.getResourceEntryName(id) }
            .getOrElse { "id:$id" }
    }

    private companion object {
        private const val LOG_TAG = "Acme.LegacyGrouping"
    }
}
