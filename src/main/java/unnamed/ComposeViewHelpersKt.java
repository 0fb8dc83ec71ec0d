/*
 * Builds a progress-indicator box for Compose and offers lookups that walk up a view tree and read
 * view tags. ParallelismStyledBox and ParallelismStyledBoxDefaults compare their arguments with
 * the composer and fill in defaults. They then hand off to ProgressIndicatorBox, which wraps the
 * modifier in semantics and draws a Surface holding the indicator content. Each composable packs
 * per-parameter change state into an int, three bits per parameter above bit 0, and stores a
 * restart lambda with its arguments so the composer can rerun it. findTaggedAncestor combines
 * findTagDepth and getTaggedPolicy to pick one ancestor view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ComposeViewHelpersKt {
    public static final PaddingValue defaultPadding = new PaddingValue((byte) 0);

    /**
     * Compares parallelism and both colors, sets the modifier and content slots to constant bits
     * without comparing them, and forwards the rest to ProgressIndicatorBox. Parallelism itself
     * only feeds change tracking and the restart lambda.
     */
    public static final void ParallelismStyledBox(int parallelism, ModifierChain modifier, long contentColor, long scrimColor, ComposableLambda3 progress, ContentFunction content, ComposableLambda3 indicator, ComposerApi $composer, int $changed) {
        ModifierChain $dirty;
        ContentFunction $dirty2;
        GroupComposer $composer2 = (GroupComposer) $composer;
        $composer2.startRestart(-1012974221);
        // Slot layout: parallelism bits 1-3, modifier 4-6, contentColor 7-9, scrimColor 10-12,
        // progress 13-15, content 16-18, indicator 19-21. Within a slot the lower value (2, 128,
        // 1024) records compared-and-equal and the next (4, 256, 2048) records
        // compared-and-different.
        int i = $changed | ($composer2.changedInt(parallelism) ? 4 : 2) | 48 | ($composer2.changedLong(contentColor) ? 256 : 128) | ($composer2.changedLong(scrimColor) ? 2048 : 1024) | 196608;
        // 599187 keeps bit 0 plus the low bit of every slot. The second argument is false only
        // when the masked value equals 599186, that is, bit 0 is clear and every slot reads
        // compared-and-equal.
        if ($composer2.shouldExecute(i & 1, (599187 & i) != 599186)) {
            $composer2.startDefaults();
            // The caller's modifier and content are kept only when bit 0 of $changed is set and
            // the composer reports defaults still valid. In every other case they are replaced by
            // EmptyModifierHolder.EMPTY and ContentDefaults.EMPTY_CONTENT.
            if (($changed & 1) != 0 && !$composer2.defaultsInvalid()) {
                $composer2.skipToGroupEnd();
                $dirty = modifier;
                $dirty2 = content;
            } else {
                $dirty = EmptyModifierHolder.EMPTY;
                $dirty2 = ContentDefaults.EMPTY_CONTENT;
            }
            $composer2.endDefaults();
            // Shifting right by 3 drops the parallelism slot, so each remaining slot lands on
            // ProgressIndicatorBox's matching slot. 524286 clears bit 0 and keeps bits 1-18. For
            // example, contentColor-changed 256 >> 3 = 32, which is ProgressIndicatorBox's
            // contentColor-changed value.
            ProgressIndicatorBox($dirty, contentColor, scrimColor, progress, $dirty2, indicator, $composer2, (i >> 3) & 524286);
        } else {
            $composer2.skipToGroupEnd();
            $dirty = modifier;
            $dirty2 = content;
        }
        RestartScope endRestartGroup$iv = $composer2.endRestartGroup();
        if (endRestartGroup$iv != null) {
            // The lambda stores the original $changed with the values actually used, so a rerun
            // repeats this call with the same inputs.
            endRestartGroup$iv.recomposeBlock = new BoxRestartLambda(parallelism, $dirty, contentColor, scrimColor, progress, $dirty2, indicator, $changed);
        }
    }

    /**
     * Same flow as ParallelismStyledBox, plus a $default mask in which value 2 marks the modifier,
     * 4 contentColor and 8 scrimColor as omitted. Only arguments whose slot in $changed is still
     * zero are compared with the composer.
     */
    public static final void ParallelismStyledBoxDefaults(int parallelism, ModifierChain modifier, long contentColor, long scrimColor, ComposeFunction3 progress, ContentFunction content, ComposableLambda3 indicator, ComposerApi $composer, int $changed, int $default) {
        ModifierChain $dirty;
        int $dirty2;
        ContentFunction function2;
        GroupComposer $composer2 = (GroupComposer) $composer;
        $composer2.startRestart(563434725);
        if (($changed & 6) == 0) {
            $dirty2 = $changed | ($composer2.changedInt(parallelism) ? 4 : 2);
        } else {
            $dirty2 = $changed;
        }
        int modifierDefault = $default & 2;
        if (modifierDefault != 0) {
            $dirty2 |= 48;
            $dirty = modifier;
        } else if (($changed & 48) == 0) {
            $dirty = modifier;
            $dirty2 |= $composer2.changed(modifier) ? 32 : 16;
        } else {
            $dirty = modifier;
        }
        // An omitted color is not compared, and its slot is recorded as equal (128 or 1024)
        // because its value comes from ColorSchemeBuilder below.
        if ((384 & $changed) == 0) {
            $dirty2 |= ($default & 4) == 0 && $composer2.changedLong(contentColor) ? 256 : 128;
        }
        if ((3072 & $changed) == 0) {
            $dirty2 |= ($default & 8) == 0 && $composer2.changedLong(scrimColor) ? 2048 : 1024;
        }
        int $dirty5 = ((24576 & $changed) == 0 ? $dirty2 | ($composer2.changedInstance(progress) ? 16384 : 8192) : $dirty2) | 196608;
        if ((1572864 & $changed) == 0) {
            $dirty5 |= $composer2.changedInstance(indicator) ? 1048576 : 524288;
        }
        if ($composer2.shouldExecute($dirty5 & 1, ($dirty5 & 599187) != 599186)) {
            $composer2.startDefaults();
            if (($changed & 1) != 0 && !$composer2.defaultsInvalid()) {
                $composer2.skipToGroupEnd();
                if (($default & 4) != 0) {
                    // -897 is ~896 and -7169 is ~7168, clearing the whole contentColor (bits 7-9)
                    // or scrimColor (bits 10-12) slot. After the shift, ProgressIndicatorBox finds
                    // that slot at zero and compares the defaulted color itself.
                    $dirty5 &= -897;
                }
                if (($default & 8) != 0) {
                    $dirty5 &= -7169;
                }
                function2 = content;
            } else {
                if (modifierDefault != 0) {
                    $dirty = EmptyModifierHolder.EMPTY;
                }
                if (($default & 4) != 0) {
                    // Omitted colors are resolved from ColorSchemeBuilder only in this branch.
                    // Content is replaced by ContentDefaults.DEFAULT_CONTENT here whether or not
                    // the caller passed one.
                    contentColor = ColorSchemeBuilder.resolveColor($composer2, 34);
                    $dirty5 &= -897;
                }
                if (($default & 8) != 0) {
                    scrimColor = ColorSchemeBuilder.resolveColor($composer2, 17);
                    $dirty5 &= -7169;
                }
                function2 = ContentDefaults.DEFAULT_CONTENT;
            }
            $composer2.endDefaults();
            ProgressIndicatorBox($dirty, contentColor, scrimColor, progress, function2, indicator, $composer2, ($dirty5 >> 3) & 524286);
        } else {
            $composer2.skipToGroupEnd();
            function2 = content;
        }
        RestartScope endRestartGroup$iv = $composer2.endRestartGroup();
        if (endRestartGroup$iv != null) {
            // $changed and $default are stored as received, so a rerun goes through the same
            // default handling again.
            endRestartGroup$iv.recomposeBlock = new BoxDefaultsRestartLambda(parallelism, $dirty, contentColor, scrimColor, progress, function2, indicator, $changed, $default);
        }
    }

    /**
     * Compares every argument whose slot is still zero. Unless skipping, it draws a Surface in the
     * two colors whose content lambda combines indicator, content and progress.
     */
    public static final void ProgressIndicatorBox(ModifierChain modifier, long contentColor, long scrimColor, ComposeFunction3 progress, ContentFunction content, ComposableLambda3 indicator, ComposerApi $composer, int $changed) {
        GroupComposer $composer2 = (GroupComposer) $composer;
        $composer2.startRestart(1955286154);
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changed(modifier) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer2.changedLong(contentColor) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= $composer2.changedLong(scrimColor) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            $dirty |= $composer2.changedInstance(progress) ? 2048 : 1024;
        }
        if (($changed & 24576) == 0) {
            $dirty |= $composer2.changedInstance(content) ? 16384 : 8192;
        }
        if (($changed & 196608) == 0) {
            $dirty |= $composer2.changedInstance(indicator) ? 131072 : 65536;
        }
        // 74899 holds bit 0 and the low bit of all six slots, and 74898 is the
        // all-compared-and-equal pattern. Any changed or uncompared argument therefore makes the
        // second argument true.
        if ($composer2.shouldExecute($dirty & 1, ($dirty & 74899) != 74898)) {
            ModifierChain semanticsModifier = SemanticsProps.withSemantics(modifier, false, new SemanticsLambda((byte) 7));
            ComposableLambda3 surfaceContent = ComposableLambdas.create(830280655, new IndicatorContentLambda(indicator, content, progress, (byte) 0), $composer2);
            // After shifting left by 3, contentColor bits 4-6 land on 896 and scrimColor bits 7-9
            // on 7168, the Surface's slots for its third and fourth arguments. 12582912 sets bits
            // 22-23, the slot of its eighth argument, surfaceContent.
            int shifted = $dirty << 3;
            Surfaces.surface(semanticsModifier, null, contentColor, scrimColor, 0.0f, 0.0f, null, surfaceContent, $composer2, (shifted & 896) | 12582912 | (shifted & 7168), 114);
        } else {
            $composer2.skipToGroupEnd();
        }
        RestartScope endRestartGroup$iv = $composer2.endRestartGroup();
        if (endRestartGroup$iv != null) {
            endRestartGroup$iv.recomposeBlock = new BoxRestartLambda(modifier, contentColor, scrimColor, progress, content, indicator, $changed);
        }
    }

    /**
     * Returns the view itself when it is not attached to a window. Otherwise it walks up from
     * depth 0. The first view that holds a policy wins. Reaching the target depth returns that
     * view, or the view one level below when its parent is not a ViewGroup. Running off the top
     * returns the view just below the topmost ancestor reached. Example: child, middle, root with
     * no tags or policies keeps target at Integer.MAX_VALUE and returns middle.
     */
    public static final View findTaggedAncestor(View view) {
        if (!view.isAttachedToWindow()) {
            return view;
        }
        // Stop at the shallowest depth where either tag chain ends or disagrees.
        int target = Math.min(findTagDepth(2131362951, view), findTagDepth(2131362954, view));
        View previous = view;
        int i = 0;
        View beforePrevious = previous;
        View next;
        for (; view != null; view = next) {
            // At target 0, previous is still the starting view, so both returns give that view.
            if (i == target) {
                if (!(view.getParent() instanceof ViewGroup)) {
                    return previous;
                }
                return view;
            }
            if (getTaggedPolicy(view) != null) {
                return view;
            }
            i++;
            ViewParent parent = ViewParents.parentOf(view);
            next = parent instanceof View ? (View) parent : null;
            beforePrevious = previous;
            previous = view;
        }
        // For a view with no parent, beforePrevious is still the starting view, so that view is
        // returned.
        return beforePrevious;
    }

    /**
     * Walks up from view, counting depth from 0, and returns the greatest depth whose tag under
     * tagKey equals the first non-null tag found. It stops at the first non-null tag that differs.
     * Returns Integer.MAX_VALUE when no view has the tag. Example: A at depth 0, none at 1, A at
     * 2, B at 3 gives 2.
     */
    public static final int findTagDepth(int tagKey, View view) {
        int i = 0;
        int result = Integer.MAX_VALUE;
        Object target = null;
        while (view != null) {
            Object value = view.getTag(tagKey);
            if (value != null) {
                if (target == null) {
                    target = value;
                } else if (!value.equals(target)) {
                    return result;
                }
                result = i;
            }
            i++;
            ViewParent parent = ViewParents.parentOf(view);
            if (parent instanceof View) {
                view = (View) parent;
                continue;
            }
            view = null;
        }
        return result;
    }

    /**
     * Returns the policy held by a WeakReference stored under the tag key. Returns null when the
     * tag is absent, is not a WeakReference, or its referent has been cleared.
     */
    public static final TaggedPolicy getTaggedPolicy(View view) {
        Object tag = view.getTag(2131361881);
        Reference reference;
        if (tag instanceof WeakReference) {
            reference = (WeakReference) tag;
        } else {
            reference = null;
        }
        if (reference != null) {
            return (TaggedPolicy) reference.get();
        }
        return null;
    }

    /**
     * Returns at once for 1 or more. Zero or a negative value goes to DebugLog.fail with a message
     * built from that value.
     */
    public static final void requireParallelism(int parallelism) {
        if (parallelism >= 1) {
            return;
        }
        DebugLog.fail(MessageFormats.withValue(parallelism, "Expected positive parallelism level, but got "));
    }
}
