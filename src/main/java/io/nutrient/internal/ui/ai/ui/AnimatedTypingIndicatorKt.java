/*
 * Draws a row of dots on a canvas and sweeps a highlight across them in an endless one-second
 * loop, so the dot nearest the moving position takes the animation color and a different radius.
 * AnimatedTypingIndicator_P9jZbC8 resolves defaulted parameters, remembers the canvas width and
 * height, and remembers a drawer built from the dot settings and the animated progress state.
 * drawTypingDotsContent does the per-frame work: for each dot it asks getShiftedProximity how
 * close the progress is, which builds on getProximity and getDotCenterPosition, then blends color
 * and radius by that value. After the body, the restart scope re-enters the composable with the
 * same arguments and flags.
 */
package io.nutrient.internal.ui.ai.ui;

import unnamed.EmptyComposerValue;
import unnamed.ColorUtils2;
import unnamed.ComposerSentinel;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ModifierCompanion;
import unnamed.FloatAnimationState;
import unnamed.Dp;
import unnamed.AnimationSpecs;
import unnamed.EmptyModifierHolder;
import unnamed.RememberHelper;
import unnamed.Modifier;
import unnamed.Function1;
import unnamed.MutableState;
import unnamed.Unit;
import unnamed.IntBoxing;
import unnamed.ScopeUpdateBlock;
import unnamed.Easings;
import unnamed.Color2;
import unnamed.RecomposeScope;
import unnamed.TransitionHelper;
import unnamed.DrawScope;
import unnamed.TypingDotsDrawer;
import unnamed.SparseArrayHelper;

/**
 * An animated typing indicator with dots that simulate a typing animation.
 */
public final class AnimatedTypingIndicatorKt {

    public static final void AnimatedTypingIndicator_P9jZbC8(
        Modifier modifier,
        int numberOfDots,
        float dotSize,
        float dotSpacing,
        long dotColor,
        long animationColor,
        float padding,
        Composer composer,
        int changed,
        int defaultsMask
    ) {
        // Each parameter owns a three-bit slot in mask, starting at bit 1 for the modifier; a
        // defaulted parameter gets both low slot bits (6, 48, 384 and so on), otherwise, when the
        // caller left the slot empty, the composer is asked and the slot gets 4 if the value
        // changed or 2 if not.
        int mask = changed;
        ComposerImpl composer1 = (ComposerImpl) composer;
        int defIndex = defaultsMask;
        composer1.startRestartGroup(389896580);
        if ((defIndex & 1) != 0) {
            mask |= 6;
        } else if ((changed & 6) == 0) {
            mask |= composer1.changed(modifier) ? 4 : 2;
        }
        if ((defIndex & 2) != 0) {
            mask |= 48;
        } else if ((changed & 48) == 0) {
            mask |= composer1.changed(numberOfDots) ? 32 : 16;
        }
        if ((defIndex & 4) != 0) {
            mask |= 384;
        } else if ((changed & 384) == 0) {
            mask |= composer1.changed(dotSize) ? 256 : 128;
        }
        if ((defIndex & 8) != 0) {
            mask |= 3072;
        } else if ((changed & 3072) == 0) {
            mask |= composer1.changed(dotSpacing) ? 2048 : 1024;
        }
        if ((defIndex & 16) != 0) {
            mask |= 24576;
        } else if ((changed & 24576) == 0) {
            mask |= composer1.changed(dotColor) ? 16384 : 8192;
        }
        if ((defIndex & 32) != 0) {
            mask |= 196608;
        } else if ((changed & 196608) == 0) {
            mask |= composer1.changed(animationColor) ? 131072 : 65536;
        }
        if ((defIndex & 64) != 0) {
            mask |= 1572864;
        } else if ((changed & 1572864) == 0) {
            mask |= composer1.changed(padding) ? 1048576 : 524288;
        }
        // 599186 is the value 2 in all seven slots (2+16+128+1024+8192+65536+524288), so number5
        // equals it only when every parameter reported unchanged and bit 0 is clear; any other
        // value passes true to shouldExecute.
        int number4 = mask & 1;
        int number5 = mask & 599187;

        Modifier actualModifier = modifier;
        if (composer1.shouldExecute(number4, number5 != 599186)) {
            if ((defIndex & 1) != 0) {
                actualModifier = EmptyModifierHolder.INSTANCE;
            }
            // Defaults are 3 dots, 7 dp dot size, 10 dp spacing, white dots and 4 dp padding, with
            // a fixed packed color for the highlight.
            int actualDots = (defIndex & 2) != 0 ? 3 : numberOfDots;
            float actualDotSize = (defIndex & 4) != 0 ? 7.0F : dotSize;
            float actualDotSpacing = (defIndex & 8) != 0 ? 10.0F : dotSpacing;
            long actualDotColor = (defIndex & 16) != 0 ? Color2.White : dotColor;
            long actualAnimColor = (defIndex & 32) != 0 ? ColorUtils2.color(4284507761L) : animationColor;
            float actualPadding = (defIndex & 64) != 0 ? 4.0F : padding;

            // Progress runs from 0 to 1 over a 1000 ms tween and repeats forever; the returned
            // state goes into the drawer, so each frame reads the current value.
            FloatAnimationState animationProgress = TransitionHelper.animateFloat(
                TransitionHelper.rememberInfiniteTransition(composer1, 0), 0.0F, 1.0F,
                AnimationSpecs.infiniteRepeatable(AnimationSpecs.tween(1000, 2, Easings.ANIMATION_EASING), 4),
                composer1, 29112, 0
            );

            // The slot is filled only while empty, so the width is computed once, on first
            // composition, from the resolved values: padding times (dots + 1) plus spacing times
            // dots, 4 × 4 + 3 × 10 = 46 dp with defaults.
            Object lastKey1 = composer1.rememberedValue();
            EmptyComposerValue emptyValue = ComposerSentinel.EMPTY;
            if (lastKey1 == emptyValue) {
                lastKey1 = new Dp((actualDots + 1) * actualPadding + actualDots * actualDotSpacing);
                composer1.updateRememberedValue(lastKey1);
            }
            float dotMapWidth = ((Dp) lastKey1).value;

            // Height is twice the spacing (20 dp with defaults), again computed only on first
            // composition, and does not depend on the dot size.
            Object lastKey2 = composer1.rememberedValue();
            if (lastKey2 == emptyValue) {
                lastKey2 = new Dp(actualDotSpacing * 2);
                composer1.updateRememberedValue(lastKey2);
            }
            float dotMapHeight = ((Dp) lastKey2).value;

            // Width then height are chained after the caller's modifier, so any size the caller
            // set sits outside these two.
            Modifier modWithWidth = ModifierCompanion.width(actualModifier, dotMapWidth);
            Modifier finalModifier = ModifierCompanion.height(modWithWidth, dotMapHeight);

            // The drawer is re-created when one of its inputs has changed.
            boolean changed1 = (mask & 7168) == 2048 | (mask & 896) == 256 | (mask & 112) == 32
                | composer1.changed(animationProgress) | (mask & 458752) == 131072 | (mask & 57344) == 16384;

            // changed1 checks the spacing, size, count, dot color and animation color slots for
            // the changed pattern, plus the progress state; padding and modifier are left out
            // because they only feed the remembered size.
            Object lastKey3 = composer1.rememberedValue();
            if (changed1 || lastKey3 == emptyValue) {
                lastKey3 = new TypingDotsDrawer(
                    actualDotSize,
                    actualDotSpacing,
                    actualDots,
                    actualAnimColor,
                    actualDotColor,
                    animationProgress
                );
                composer1.updateRememberedValue(lastKey3);
            }

            // The remembered drawer becomes the canvas draw callback, so the dots are painted at
            // draw time rather than composed as child nodes.
            Function1 drawFunction = (Function1) lastKey3;
            SparseArrayHelper.canvas(finalModifier, drawFunction, composer1, 0);
            // Writing the resolved values back lets the restart block capture them; when the body
            // is skipped the original arguments are captured instead.
            numberOfDots = actualDots;
            dotSize = actualDotSize;
            dotSpacing = actualDotSpacing;
            dotColor = actualDotColor;
            animationColor = actualAnimColor;
            padding = actualPadding;
        } else {
            composer1.skipToGroupEnd();
        }

        // A non-null scope means this group can restart on its own; the block replays the call
        // with the original changed and defaultsMask, so defaults resolve the same way each time.
        RecomposeScope scope = composer1.endRestartGroup();
        if (scope != null) {
            Modifier outModifier = actualModifier;
            int outDots = numberOfDots;
            float outDotSize = dotSize;
            float outDotSpacing = dotSpacing;
            long outDotColor = dotColor;
            long outAnimColor = animationColor;
            float outPadding = padding;
            scope.block = (comp, t) -> recomposeAnimatedTypingIndicator(
                outModifier, outDots, outDotSize, outDotSpacing, outDotColor, outAnimColor, outPadding,
                changed, defaultsMask, (Composer) comp,
                ((Integer) t).intValue()
            );
        }
    }

    /**
     * Preview for [AnimatedTypingIndicator].
     */
    private static final void AnimatedTypingIndicatorPreview(Composer composer, int changed) {
        // Defaults mask 125 defaults every parameter except the dot count (bit 1), and changed 48
        // marks that explicit count of 3 as not needing comparison.
        ComposerImpl composer1 = (ComposerImpl) composer;
        composer1.startRestartGroup(1062290924);
        if (composer1.shouldExecute(changed & 1, changed != 0)) {
            AnimatedTypingIndicator_P9jZbC8(null, 3, 0.0F, 0.0F, 0L, 0L, 0.0F, composer1, 48, 125);
        } else {
            composer1.skipToGroupEnd();
        }

        RecomposeScope scope = composer1.endRestartGroup();
        if (scope != null) {
            scope.block = new ScopeUpdateBlock(changed, (byte) 5);
        }
    }

    /**
     * OR-ing in bit 0 sets the force flag that shouldExecute receives as its first argument, so
     * the restarted call runs its body instead of skipping on unchanged slots.
     */
    private static final Unit recomposeAnimatedTypingIndicatorPreview(int changed, Composer composer, int unusedFlags) {
        AnimatedTypingIndicatorPreview(composer, IntBoxing.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    private static final Unit drawTypingDotsContent(
        float dotSize,
        float dotSpacing,
        int numberOfDots,
        long dotColor,
        long animationColor,
        MutableState animationProgress,
        DrawScope drawScope
    ) {
        // The resting radius is half the dot size and the highlighted one half the spacing, both
        // in pixels; RememberHelper.interpolate picks between them by proximity.
        float radius = drawScope.toPx(dotSize) / 2.0F;
        float activeRadius = drawScope.toPx(dotSpacing) / 2.0F;

        for (int dotIndex = 0; dotIndex < numberOfDots; dotIndex++) {
            // Progress is read inside the loop, once per dot, from the animated state the drawer
            // was given.
            float rawProgress = ((Number) animationProgress.getValue()).floatValue();
            // Proximity is 0 for a dot far from the highlight and 1 at its center; lerp then moves
            // from the dot color toward the animation color by that amount.
            float proximity = getShiftedProximity(rawProgress, numberOfDots, dotIndex);
            long interpolatedColor = ColorUtils2.lerp(dotColor, animationColor, proximity);
            float interpolatedRadius = RememberHelper.interpolate(activeRadius, radius, proximity, radius);
            // The canvas width is split into numberOfDots equal slots with each dot centered in
            // its slot: 150 px and 3 dots give centers at 25, 75 and 125 px, matching
            // getDotCenterPosition's 1/6, 1/2 and 5/6.
            float startX = Float.intBitsToFloat((int) (drawScope.getSize() >> 32)) / numberOfDots * dotIndex;
            float centerX = Float.intBitsToFloat((int) (drawScope.getSize() >> 32)) / (numberOfDots * 2) + startX;
            // Packs the x and y coordinates into an offset value.
            long centerOffset = ((long) Float.floatToRawIntBits(centerX)) << 32
                | ((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (drawScope.getCenter() & 0xFFFFFFFFL))) & 0xFFFFFFFFL);

            // Each circle is drawn with the blended color and radius at its slot center and at the
            // canvas's vertical center, taken from the low half of getCenter().
            DrawScope.drawCircleDefault(drawScope, interpolatedColor, interpolatedRadius, centerOffset, null, 120);
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry point that replays the composable with the captured arguments and bit 0
     * forced; unusedFlags is ignored.
     */
    private static final Unit recomposeAnimatedTypingIndicator(
        Modifier modifier,
        int numberOfDots,
        float dotSize,
        float dotSpacing,
        long dotColor,
        long animationColor,
        float padding,
        int changed,
        int defaultsMask,
        Composer composer,
        int unusedFlags
    ) {
        AnimatedTypingIndicator_P9jZbC8(
            modifier, numberOfDots, dotSize, dotSpacing, dotColor, animationColor, padding, composer,
            IntBoxing.updateChangedFlags(changed | 1), defaultsMask
        );
        return Unit.INSTANCE;
    }

    public static Unit recomposePreview(int changed, Composer composer, int unusedFlags) {
        return recomposeAnimatedTypingIndicatorPreview(changed, composer, unusedFlags);
    }

    /**
     * Public static forwarders, this one and recomposePreview, give code outside this class access
     * to the private bodies with unchanged arguments.
     */
    public static Unit drawTypingDots(
        float dotSize,
        float dotSpacing,
        int numberOfDots,
        long dotColor,
        long animationColor,
        MutableState animationProgress,
        DrawScope drawScope
    ) {
        return drawTypingDotsContent(dotSize, dotSpacing, numberOfDots, dotColor, animationColor, animationProgress, drawScope);
    }

    /**
     * Returns (2i + 1) / (2n), the dot's center as a fraction of the width; for 3 dots this is
     * 1/6, 1/2 and 5/6.
     */
    private static final float getDotCenterPosition(int totalDots, int dotIndex) {
        return (float) (2 * dotIndex * totalDots + totalDots) / (2 * totalDots * totalDots);
    }

    /**
     * Multiplies the distance from progress to the dot center by n, so proximity falls linearly
     * from 1 at the center to 0 one slot width away, then clamps to [0, 1]; for 3 dots at progress
     * 0.4, dot 1 gets 1 − 0.1 × 3 = 0.7 and dot 0 gets 0.3.
     */
    private static final float getProximity(float animationProgress, int totalDots, int dotIndex) {
        float dotCenter = getDotCenterPosition(totalDots, dotIndex);
        float distance = Math.abs(animationProgress - dotCenter);
        float normalizedDistance = distance / (1.0F / totalDots);
        float proximity = 1.0F - normalizedDistance;
        if (proximity < 0.0F) proximity = 0.0F;
        if (proximity > 1.0F) proximity = 1.0F;
        return proximity;
    }

    /**
     * firstDotActiveRange is the first dot's center and wrapAroundRange the last dot's center, so
     * past the last center the first dot starts to light, and before the first center the last dot
     * keeps some light.
     */
    private static final float getShiftedProximity(float animationProgress, int totalDots, int dotIndex) {
        float baseProximity = getProximity(animationProgress, totalDots, dotIndex);
        int lastIndex = totalDots - 1;
        float firstDotActiveRange = 1.0F / totalDots / 2.0F;
        float wrapAroundRange = (1.0F / totalDots) * lastIndex + firstDotActiveRange;
        boolean inWrapAroundRange = animationProgress > wrapAroundRange;
        boolean inFirstDotRange = animationProgress < firstDotActiveRange;

        // Lets the highlight wrap around between the last and the first dot.
        float wrapAroundBoost = 0.0F;
        // Each boost is 1 minus the opposite end dot's proximity: for 3 dots at 0.9 the last dot
        // has 0.8, so dot 0 gets 0.2; at 1.0 both sit at 0.5, and at 0.0 dot 0 has 0.5 from its
        // base while the last dot gets 0.5 from its boost, so the loop restart shows no jump.
        if (dotIndex == 0 && inWrapAroundRange) {
            float startPosition = getProximity(animationProgress, totalDots, lastIndex);
            wrapAroundBoost = 1.0F - startPosition;
        } else if (dotIndex == lastIndex && inFirstDotRange) {
            float endPosition = getProximity(animationProgress, totalDots, 0);
            wrapAroundBoost = 1.0F - endPosition;
        }
        // The sum is not clamped; with one dot, index 0 is both first and last, and base plus
        // boost always add up to 1, so a lone dot stays fully highlighted.
        return baseProximity + wrapAroundBoost;
    }
}
