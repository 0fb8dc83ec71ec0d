/*
 * Wraps toolbar content in a centered box that shows a tooltip with the given text, anchored by a
 * code derived from the toolbar's edge or position. The two public ToolbarTooltipBox overloads
 * fill in defaults for modifier and enabled, remember an anchor provider keyed on the edge or
 * position, and delegate to the private ToolbarTooltip. ToolbarTooltip emits the box node and
 * places either a TooltipBox around the content or the content alone. Each composable records a
 * changed mask, skips its body when nothing differs, and registers a restart block that re-enters
 * it with bit 0 set.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.state.ToolbarPosition;

import unnamed.ActionInvoker;
import unnamed.AlignmentConstants;
import unnamed.BoxMeasurer;
import unnamed.ComposableLambdas;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposerApi;
import unnamed.ComposerInternals;
import unnamed.ComposerRuntime;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.ContentLambda;
import unnamed.EmptyModifierHolder;
import unnamed.ExceptionThrower;
import unnamed.IntBoxing;
import unnamed.LocalValueMap;
import unnamed.MeasurePolicyHolder;
import unnamed.ModifierChain;
import unnamed.ModifierMaterializer;
import unnamed.NoArgFunction;
import unnamed.RestartScope;
import unnamed.StringChecks;
import unnamed.TextLabels;
import unnamed.TooltipAnchor;
import unnamed.TooltipBoxApi;
import unnamed.TooltipBoxUpdate;
import unnamed.TooltipContainerScope;
import unnamed.TooltipDimens;
import unnamed.TooltipTextContent;
import unnamed.TooltipTextLambda;
import unnamed.TooltipUpdate;
import unnamed.UnitValue;

public final class ToolbarTooltipKt {
	/**
	 * The anchor provider is invoked only on the tooltip branch, and its result is cast to
	 * TooltipAnchor there.
	 */
	private static final void ToolbarTooltip(String tooltipText, NoArgFunction anchorProvider, ModifierChain modifier, boolean enabled, ContentLambda content, ComposerApi composer, int changed) {
		ComposerRuntime runtime = (ComposerRuntime) composer;
		runtime.startRestartGroup(-1910458594);
		// Three bits per parameter in the changed mask, starting at bit 1.
		int flags;
		// A slot that already holds caller bits is kept as is; an empty slot gets 4 when the
		// runtime reports a change and 2 when it does not, so changed = 0 with new text gives
		// flags = 4.
		if ((changed & 6) == 0) {
			byte textFlag;
			if (runtime.changed(tooltipText)) {
				textFlag = 4;
			} else {
				textFlag = 2;
			}

			flags = changed | textFlag;
		} else {
			flags = changed;
		}

		// Providers and lambdas are compared with changedInstance, plain values with changed.
		if ((changed & 48) == 0) {
			byte anchorFlag;
			if (runtime.changedInstance(anchorProvider)) {
				anchorFlag = 32;
			} else {
				anchorFlag = 16;
			}

			flags |= anchorFlag;
		}

		if ((changed & 384) == 0) {
			short modifierFlag;
			if (runtime.changed(modifier)) {
				modifierFlag = 256;
			} else {
				modifierFlag = 128;
			}

			flags |= modifierFlag;
		}

		if ((changed & 3072) == 0) {
			short enabledFlag;
			if (runtime.changed(enabled)) {
				enabledFlag = 2048;
			} else {
				enabledFlag = 1024;
			}

			flags |= enabledFlag;
		}

		if ((changed & 24576) == 0) {
			short contentFlag;
			if (runtime.changedInstance(content)) {
				contentFlag = 16384;
			} else {
				contentFlag = 8192;
			}

			flags |= contentFlag;
		}

		// 9363 selects bit 0 plus each slot's low bit (2, 16, 128, 1024, 8192); the result equals
		// 9362 only when bit 0 is clear and every slot has its low bit set.
		boolean anyChanged = (flags & 9363) != 9362;

		if (runtime.shouldExecute(flags & 1, anyChanged)) {
			// The measure policy, key hash, local map and materialized modifier are gathered
			// first, then written to the node by the setters below.
			MeasurePolicyHolder measurePolicy = BoxMeasurer.rememberBoxMeasurePolicy(AlignmentConstants.Center, false);
			int compositeKeyHash = Long.hashCode(runtime.compositeKeyHash);
			LocalValueMap localMap = runtime.currentCompositionLocalMap();
			ModifierChain materializedModifier = ModifierMaterializer.materialize(runtime, modifier);
			ComposerInternals.instance.getClass();
			runtime.startNode();
			// The first composition creates the node; later passes reuse the existing one.
			if (runtime.inserting) {
				runtime.createNode(ComposeNodeFactory.Constructor);
			} else {
				runtime.useNode();
			}

			ComposerSetter.set(runtime, ComposeNodeKeys.SetMeasurePolicy, measurePolicy);
			ComposerSetter.set(runtime, ComposeNodeKeys.SetResolvedCompositionLocals, localMap);
			Integer boxedHash = compositeKeyHash;
			ComposerSetter.set(runtime, ComposeNodeKeys.SetCompositeKeyHash, boxedHash);
			ComposerSetter.setDefault(runtime);
			ComposerSetter.set(runtime, ComposeNodeKeys.SetModifier, materializedModifier);
			// The two branches use different replaceable-group keys, so switching enabled or
			// blanking the text replaces the subtree instead of reusing it.
			if (enabled && !StringChecks.isBlank(tooltipText)) {
				runtime.startReplaceableGroup(711267512);
				float spacing = TooltipDimens.Spacing;
				// Shifting flags left by 12 and masking with 234881024 moves content's slot from
				// bits 13-15 to bits 25-27 for TooltipBox, and 48 is ORed in as well.
				TooltipBoxApi.TooltipBox(TooltipDimens.toDp(runtime, ((TooltipAnchor) anchorProvider.invoke()).position), ComposableLambdas.composableLambda(992655165, new TooltipTextLambda(tooltipText, (byte) 5), runtime), TooltipBoxApi.rememberTooltipState(runtime), null, false, content, runtime, flags << 12 & 234881024 | 48, 248);
				runtime.end(false);
			} else {
				runtime.startReplaceableGroup(711220733);
				// Shifting right by 12 and masking with 14 moves content's slot into bits 1-3, its
				// first slot, so 16384 becomes 4.
				content.invoke(runtime, flags >> 12 & 14);
				runtime.end(false);
			}

			// Closes the node opened by startNode.
			runtime.end(true);
		} else {
			runtime.skipToGroupEnd();
		}

		// The restart block keeps the caller's original changed value rather than flags, so the
		// slots are worked out again on restart.
		RestartScope scope = runtime.endRestartGroup();
		if (scope != null) {
			scope.block = new TooltipUpdate(tooltipText, anchorProvider, modifier, enabled, content, changed);
		}
	}

	private static final UnitValue tooltipContainerContent(String tooltipText, TooltipContainerScope containerScope, ComposerApi composer, int changed) {
		// When the scope's slot is empty, bit 3 (value 8) chooses an instance comparison instead
		// of an equality comparison.
		if ((changed & 6) == 0) {
			changed = (((changed & 8) == 0 ? ((ComposerRuntime) composer).changed(containerScope) : ((ComposerRuntime) composer).changedInstance(containerScope)) ? 4 : 2) | changed;
		}

		// 19 covers bits 0, 1 and 4; the body is skipped only when the result is exactly 18.
		boolean anyChanged = (changed & 19) != 18;
		int skipFlag = changed & 1;
		ComposerRuntime runtime = (ComposerRuntime) composer;
		if (runtime.shouldExecute(skipFlag, anyChanged)) {
			// Only the scope slot (changed & 14) is forwarded, with bits 28 and 29 set in
			// addition.
			TooltipBoxApi.TooltipContainer(containerScope, null, 0.0F, null, 0L, 0L, ComposableLambdas.composableLambda(-1146154353, new TooltipTextContent(tooltipText, (byte) 7), runtime), runtime, changed & 14 | 805306368, 255);
		} else {
			runtime.skipToGroupEnd();
		}

		return UnitValue.INSTANCE;
	}

	private static final UnitValue tooltipTextContent(String tooltipText, ComposerApi composer, int changed) {
		// Only bits 0 and 1 are examined; the text itself is never compared here.
		boolean anyChanged = (changed & 3) != 2;
		int skipFlag = changed & 1;
		ComposerRuntime runtime = (ComposerRuntime) composer;
		if (runtime.shouldExecute(skipFlag, anyChanged)) {
			TextLabels.text(tooltipText, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, runtime, 0, 0, 262142);
		} else {
			runtime.skipToGroupEnd();
		}

		return UnitValue.INSTANCE;
	}

	private static final UnitValue toolbarTooltipRecomposed(String tooltipText, NoArgFunction anchorProvider, ModifierChain modifier, boolean enabled, ContentLambda content, int changed, ComposerApi composer, int ignoredFlags) {
		// Setting bit 0 before updateChangedFlags makes shouldExecute receive 1 on the restarted
		// call.
		ToolbarTooltip(tooltipText, anchorProvider, modifier, enabled, content, composer, IntBoxing.updateChangedFlags(changed | 1));
		return UnitValue.INSTANCE;
	}

	/**
	 * Bit 4 of defaults marks modifier as omitted and bit 8 marks enabled as omitted; an omitted
	 * argument has its slot forced to 384 or 3072 and is later replaced by
	 * EmptyModifierHolder.INSTANCE or true.
	 */
	public static final void ToolbarTooltipBox(String tooltipText, FloatingToolbarEdge edge, ModifierChain modifier, boolean enabled, ContentLambda content, ComposerApi composer, int changed, int defaults) {
		ComposerRuntime runtime = (ComposerRuntime) composer;
		runtime.startRestartGroup(568605401);
		int flags = changed;
		if ((changed & 6) == 0) {
			byte textFlag;
			if (runtime.changed(tooltipText)) {
				textFlag = 4;
			} else {
				textFlag = 2;
			}

			flags = changed | textFlag;
		}

		if ((changed & 48) == 0) {
			byte edgeFlag;
			// The edge is compared by ordinal; a null edge throws NullPointerException here when
			// its slot is empty.
			if (runtime.changed(edge.ordinal())) {
				edgeFlag = 32;
			} else {
				edgeFlag = 16;
			}

			flags |= edgeFlag;
		}

		int defaultModifier = defaults & 4;
		if (defaultModifier != 0) {
			flags |= 384;
		} else if ((changed & 384) == 0) {
			short modifierFlag;
			if (runtime.changed(modifier)) {
				modifierFlag = 256;
			} else {
				modifierFlag = 128;
			}

			flags |= modifierFlag;
		}

		int defaultEnabled = defaults & 8;
		if (defaultEnabled != 0) {
			flags |= 3072;
		} else if ((changed & 3072) == 0) {
			short enabledFlag;
			if (runtime.changed(enabled)) {
				enabledFlag = 2048;
			} else {
				enabledFlag = 1024;
			}

			flags |= enabledFlag;
		}

		if ((changed & 24576) == 0) {
			short contentFlag;
			if (runtime.changedInstance(content)) {
				contentFlag = 16384;
			} else {
				contentFlag = 8192;
			}

			flags |= contentFlag;
		}

		boolean anyChanged = (flags & 9363) != 9362;

		if (runtime.shouldExecute(flags & 1, anyChanged)) {
			if (defaultModifier != 0) {
				modifier = EmptyModifierHolder.INSTANCE;
			}

			if (defaultEnabled != 0) {
				enabled = true;
			}

			int edgeChanged = 0;
			// 112 covers the edge slot, bits 4-6, and only a value of exactly 32, a change
			// reported in this call, forces a fresh provider.
			if ((flags & 112) == 32) {
				edgeChanged = 1;
			}

			// The provider is remembered across passes and built on the first pass, when the
			// stored value is ComposerSentinel.EMPTY.
			Object anchorProvider = runtime.rememberedValue();
			if (edgeChanged != 0 || anchorProvider == ComposerSentinel.EMPTY) {
				anchorProvider = new ActionInvoker(edge, (byte) 8);
				runtime.updateRememberedValue(anchorProvider);
			}

			// 65422 clears bit 0 and bits 4-6, because ToolbarTooltip's second argument is the
			// provider rather than the edge; the text, modifier, enabled and content slots pass
			// through unchanged.
			ToolbarTooltip(tooltipText, (NoArgFunction) anchorProvider, modifier, enabled, content, runtime, flags & 65422);
		} else {
			runtime.skipToGroupEnd();
		}

		RestartScope scope = runtime.endRestartGroup();
		if (scope != null) {
			// Both overloads use TooltipBoxUpdate and differ only in the second argument and the
			// trailing byte, 2 here and 3 in the position overload.
			scope.block = new TooltipBoxUpdate(tooltipText, edge, modifier, enabled, content, changed, defaults, (byte) 2);
		}

	}

	/**
	 * Follows the same steps as the edge overload, but keys the remembered provider on a
	 * ToolbarPosition and builds it with byte 9 instead of 8.
	 */
	public static final void ToolbarTooltipBox(String tooltipText, ToolbarPosition position, ModifierChain modifier, boolean enabled, ContentLambda content, ComposerApi composer, int changed, int defaults) {
		ComposerRuntime runtime = (ComposerRuntime) composer;
		runtime.startRestartGroup(883608875);
		int flags = changed;
		if ((changed & 6) == 0) {
			byte textFlag;
			if (runtime.changed(tooltipText)) {
				textFlag = 4;
			} else {
				textFlag = 2;
			}

			flags = changed | textFlag;
		}

		if ((changed & 48) == 0) {
			byte positionFlag;
			if (runtime.changed(position.ordinal())) {
				positionFlag = 32;
			} else {
				positionFlag = 16;
			}

			flags |= positionFlag;
		}

		int defaultModifier = defaults & 4;
		if (defaultModifier != 0) {
			flags |= 384;
		} else if ((changed & 384) == 0) {
			short modifierFlag;
			if (runtime.changed(modifier)) {
				modifierFlag = 256;
			} else {
				modifierFlag = 128;
			}

			flags |= modifierFlag;
		}

		int defaultEnabled = defaults & 8;
		if (defaultEnabled != 0) {
			flags |= 3072;
		} else if ((changed & 3072) == 0) {
			short enabledFlag;
			if (runtime.changed(enabled)) {
				enabledFlag = 2048;
			} else {
				enabledFlag = 1024;
			}

			flags |= enabledFlag;
		}

		if ((changed & 24576) == 0) {
			short contentFlag;
			if (runtime.changedInstance(content)) {
				contentFlag = 16384;
			} else {
				contentFlag = 8192;
			}

			flags |= contentFlag;
		}

		boolean anyChanged = (flags & 9363) != 9362;

		if (runtime.shouldExecute(flags & 1, anyChanged)) {
			if (defaultModifier != 0) {
				modifier = EmptyModifierHolder.INSTANCE;
			}

			if (defaultEnabled != 0) {
				enabled = true;
			}

			int positionChanged = 0;
			if ((flags & 112) == 32) {
				positionChanged = 1;
			}

			Object anchorProvider = runtime.rememberedValue();
			if (positionChanged != 0 || anchorProvider == ComposerSentinel.EMPTY) {
				anchorProvider = new ActionInvoker(position, (byte) 9);
				runtime.updateRememberedValue(anchorProvider);
			}

			ToolbarTooltip(tooltipText, (NoArgFunction) anchorProvider, modifier, enabled, content, runtime, flags & 65422);
		} else {
			runtime.skipToGroupEnd();
		}

		RestartScope scope = runtime.endRestartGroup();
		if (scope != null) {
			scope.block = new TooltipBoxUpdate(tooltipText, position, modifier, enabled, content, changed, defaults, (byte) 3);
		}

	}

	/**
	 * Wraps the mapped anchor code in a TooltipAnchor.
	 */
	private static final TooltipAnchor tooltipAnchorForPosition(ToolbarPosition position) {
		return new TooltipAnchor(tooltipAnchorPosition(position));
	}

	private static final UnitValue positionedToolbarTooltipRecomposed(String tooltipText, ToolbarPosition position, ModifierChain modifier, boolean enabled, ContentLambda content, int changed, int defaults, ComposerApi composer, int ignoredFlags) {
		ToolbarTooltipBox(tooltipText, position, modifier, enabled, content, composer, IntBoxing.updateChangedFlags(changed | 1), defaults);
		return UnitValue.INSTANCE;
	}

	private static final TooltipAnchor tooltipAnchorForEdge(FloatingToolbarEdge edge) {
		return new TooltipAnchor(tooltipAnchorPosition(edge));
	}

	private static final UnitValue edgeToolbarTooltipRecomposed(String tooltipText, FloatingToolbarEdge edge, ModifierChain modifier, boolean enabled, ContentLambda content, int changed, int defaults, ComposerApi composer, int ignoredFlags) {
		ToolbarTooltipBox(tooltipText, edge, modifier, enabled, content, composer, IntBoxing.updateChangedFlags(changed | 1), defaults);
		return UnitValue.INSTANCE;
	}

	// Static accessors for the private lambda bodies above.
	public static TooltipAnchor accessTooltipAnchorForEdge(FloatingToolbarEdge edge) {
		return tooltipAnchorForEdge(edge);
	}

	public static UnitValue accessTooltipTextContent(String tooltipText, ComposerApi composer, int changed) {
		return tooltipTextContent(tooltipText, composer, changed);
	}

	public static UnitValue accessTooltipContainerContent(String tooltipText, TooltipContainerScope containerScope, ComposerApi composer, int changed) {
		return tooltipContainerContent(tooltipText, containerScope, composer, changed);
	}

	public static UnitValue accessPositionedToolbarTooltipRecomposed(String tooltipText, ToolbarPosition position, ModifierChain modifier, boolean enabled, ContentLambda content, int changed, int defaults, ComposerApi composer, int ignoredFlags) {
		return positionedToolbarTooltipRecomposed(tooltipText, position, modifier, enabled, content, changed, defaults, composer, ignoredFlags);
	}

	public static TooltipAnchor accessTooltipAnchorForPosition(ToolbarPosition position) {
		return tooltipAnchorForPosition(position);
	}

	public static UnitValue accessEdgeToolbarTooltipRecomposed(String tooltipText, FloatingToolbarEdge edge, ModifierChain modifier, boolean enabled, ContentLambda content, int changed, int defaults, ComposerApi composer, int ignoredFlags) {
		return edgeToolbarTooltipRecomposed(tooltipText, edge, modifier, enabled, content, changed, defaults, composer, ignoredFlags);
	}

	public static UnitValue accessToolbarTooltipRecomposed(String tooltipText, NoArgFunction anchorProvider, ModifierChain modifier, boolean enabled, ContentLambda content, int changed, ComposerApi composer, int ignoredFlags) {
		return toolbarTooltipRecomposed(tooltipText, anchorProvider, modifier, enabled, content, changed, composer, ignoredFlags);
	}

	/**
	 * Top maps to 2, Bottom to 1, Start to 6 and End to 5, and the code is used only to build a
	 * TooltipAnchor.
	 */
	private static final int tooltipAnchorPosition(FloatingToolbarEdge edge) {
		int anchor;
		switch (edge) {
			case Top:
				anchor = 2;
				break;
			case Bottom:
				anchor = 1;
				break;
			case Start:
				anchor = 6;
				break;
			case End:
				anchor = 5;
				break;
			default:
				// The 0 after noWhenBranchMatched keeps anchor assigned on that path.
				ExceptionThrower.noWhenBranchMatched();
				anchor = 0;
		}

		return anchor;
	}

	/**
	 * Top, Start and End reuse the edge mapping's codes 2, 6 and 5; any other constant reaches
	 * noWhenBranchMatched.
	 */
	private static final int tooltipAnchorPosition(ToolbarPosition position) {
		int anchor;
		switch (position) {
			case Top:
				anchor = 2;
				break;
			case Start:
				anchor = 6;
				break;
			case End:
				anchor = 5;
				break;
			default:
				ExceptionThrower.noWhenBranchMatched();
				anchor = 0;
		}

		return anchor;
	}
}
