/*
 * Routes a scroll delta either to plain dispatch or through edge-effect overscroll handling.
 * consumeScroll records the source on the controller. When an overscroll object exists and
 * overscroll is enabled, it runs stretchEdges with the controller's scroll block; otherwise
 * dispatchScroll handles the delta. A delta packs two floats in one long, x in the high 32 bits
 * and y in the low 32 bits. stretchEdges first lets stretched edges absorb motion against them,
 * passes the rest to the scroll block, and then pulls or releases edges with what is left.
 */
package unnamed;

import android.widget.EdgeEffect;

public final class ScrollConsumer {
    public final ScrollController host;

    public ScrollConsumer(ScrollController host) {
        this.host = host;
    }

    /**
     * sourceNum is stored on the controller truncated to a byte but is passed to dispatchScroll
     * unchanged.
     */
    public final long consumeScroll(int sourceNum, long delta) {
        ScrollController controller = host;

        int source = sourceNum;
        controller.lastSource = (byte) source;

        EdgeOverscroll overscroll = controller.overscroll;

        return overscroll != null && controller.isOverscrollEnabled() ? stretchEdges(overscroll, controller.lastSource, controller.scrollBlock, delta) : controller.dispatchScroll(controller.scrollScope, delta, source);
    }

    private static long stretchEdges(EdgeOverscroll overscroll, byte source, m82 block, long delta) {
        EdgeEffectSet edges = overscroll.edges;

        // With no container size known, the edges are skipped and the block alone decides what is
        // consumed.
        if (SizeChecks.isUnspecified(overscroll.containerSize)) {
            return ((dx3) block.invoke(new dx3(delta))).a;
        }

        // At the start of a scroll cycle, stretched edges are caught by a zero pull
        if (!overscroll.scrollCycleInProgress) {
            if (EdgeEffectSet.isStretched(edges.left)) {
                overscroll.pullLeft(0L);
            }
            if (EdgeEffectSet.isStretched(edges.right)) {
                overscroll.pullRight(0L);
            }
            if (EdgeEffectSet.isStretched(edges.top)) {
                overscroll.pullTop(0L);
            }
            if (EdgeEffectSet.isStretched(edges.bottom)) {
                overscroll.pullBottom(0L);
            }
            overscroll.scrollCycleInProgress = true;
        }

        int mode = OverscrollSettings.mode;
        // Source 2 uses scale 4 and every other source uses 1. The scale goes into the scaled
        // delta, and any partial pull is divided by it, so with scale 4 a top pull returning -8
        // counts as -2 consumed.
        float scale = source == 2 ? 4.0f : 1.0f;
        long scaledDelta = dx3.f(delta, scale);

        // Relaxes stretched edges against the incoming delta before scrolling
        int yBits = (int) (delta & 0xFFFFFFFFL);
        float consumedY;
        if (Float.intBitsToFloat(yBits) != 0.0f) {
            if (EdgeEffectSet.isStretched(edges.top) && Float.intBitsToFloat(yBits) < 0.0f) {
                float pulled = overscroll.pullTop(scaledDelta);
                // An edge that is no longer stretched after the pull has its effect finished at
                // once.
                if (!EdgeEffectSet.isStretched(edges.top)) {
                    edges.topEffect().finish();
                }
                consumedY = pulled == Float.intBitsToFloat((int) (scaledDelta & 0xFFFFFFFFL)) ? Float.intBitsToFloat(yBits) : pulled / scale;
            } else if (EdgeEffectSet.isStretched(edges.bottom) && Float.intBitsToFloat(yBits) > 0.0f) {
                float pulled = overscroll.pullBottom(scaledDelta);
                if (!EdgeEffectSet.isStretched(edges.bottom)) {
                    edges.bottomEffect().finish();
                }
                consumedY = pulled == Float.intBitsToFloat((int) (scaledDelta & 0xFFFFFFFFL)) ? Float.intBitsToFloat(yBits) : pulled / scale;
            } else {
                consumedY = 0.0f;
            }
        } else {
            consumedY = 0.0f;
        }
        // The x axis mirrors y: left takes negative x and right takes positive x, and with no
        // stretched edge in the direction of motion nothing is consumed.
        int xBits = (int) (delta >> 32);
        float consumedX;
        if (Float.intBitsToFloat(xBits) != 0.0f) {
            float pulled;
            if (EdgeEffectSet.isStretched(edges.left) && Float.intBitsToFloat(xBits) < 0.0f) {
                pulled = overscroll.pullLeft(scaledDelta);
                if (!EdgeEffectSet.isStretched(edges.left)) {
                    edges.leftEffect().finish();
                }
                if (pulled == Float.intBitsToFloat((int) (scaledDelta >> 32))) {
                    consumedX = Float.intBitsToFloat(xBits);
                } else {
                    consumedX = pulled / scale;
                }
            } else if (!EdgeEffectSet.isStretched(edges.right) || !(Float.intBitsToFloat(xBits) > 0.0f)) {
                consumedX = 0.0f;
            } else {
                pulled = overscroll.pullRight(scaledDelta);
                if (!EdgeEffectSet.isStretched(edges.right)) {
                    edges.rightEffect().finish();
                }
                if (pulled == Float.intBitsToFloat((int) (scaledDelta >> 32))) {
                    consumedX = Float.intBitsToFloat(xBits);
                } else {
                    consumedX = pulled / scale;
                }
            }
        } else {
            consumedX = 0.0f;
        }
        // Consumed x and y are packed back as raw float bits, x high and y low. The mask stops y's
        // sign extension from overwriting the high half.
        long consumed = (long) Float.floatToRawIntBits(consumedX) << 32 | Float.floatToRawIntBits(consumedY) & 0xFFFFFFFFL;

        if (!dx3.b(consumed, 0L)) {
            overscroll.invalidate();
        }

        long remaining = dx3.d(delta, consumed);
        long consumedByScroll = ((dx3) block.invoke(new dx3(remaining))).a;
        long leftover = dx3.d(remaining, consumedByScroll);
        // The edges animate their release only when something remained, the block consumed some of
        // it on either axis, and at least one edge is still stretched.
        if ((Float.intBitsToFloat((int) (remaining >> 32)) != 0.0f || Float.intBitsToFloat((int) (remaining & 0xFFFFFFFFL)) != 0.0f) && (Float.intBitsToFloat((int) (consumedByScroll >> 32)) != 0.0f || Float.intBitsToFloat((int) (consumedByScroll & 0xFFFFFFFFL)) != 0.0f) && (EdgeEffectSet.isStretched(edges.left) || EdgeEffectSet.isStretched(edges.top) || EdgeEffectSet.isStretched(edges.right) || EdgeEffectSet.isStretched(edges.bottom))) {
            overscroll.animateRelease();
        }
        boolean needsInvalidation = false;
        // Leftover drag delta pulls the edges
        if (source == 1) {
            boolean pulledX = false;
            // Leftover beyond 0.5 in magnitude pulls an edge: positive x pulls left, negative x
            // right, positive y top, negative y bottom. For example, a leftover x of 0.4 pulls
            // nothing, while -3 pulls right.
            if (Float.intBitsToFloat((int) (leftover >> 32)) > 0.5f) {
                overscroll.pullLeft(leftover);
                pulledX = true;
            } else if (Float.intBitsToFloat((int) (leftover >> 32)) < -0.5f) {
                overscroll.pullRight(leftover);
                pulledX = true;
            }
            boolean pulledY = false;
            if (Float.intBitsToFloat((int) (leftover & 0xFFFFFFFFL)) > 0.5f) {
                overscroll.pullTop(leftover);
                pulledY = true;
            } else if (Float.intBitsToFloat((int) (leftover & 0xFFFFFFFFL)) < -0.5f) {
                overscroll.pullBottom(leftover);
                pulledY = true;
            }
            needsInvalidation = pulledX || pulledY;
        }
        // Scrolling against a glowing edge releases it
        if (!dx3.b(remaining, 0L)) {
            boolean released = false;
            // Each check uses the original delta, not the leftover: left releases on negative x,
            // right on positive x, top on negative y, bottom on positive y.
            if (EdgeEffectSet.isAnimating(edges.left) && Float.intBitsToFloat(xBits) < 0.0f) {
                EdgeEffect leftEffect = edges.leftEffect();
                float amount = Float.intBitsToFloat(xBits);
                // A glow effect accumulates deltas and releases only once the total's magnitude
                // passes its threshold. With threshold 10, three deltas of -4 release on the
                // third, at -12. Other effects release at once.
                if (leftEffect instanceof GlowEdgeEffect) {
                    GlowEdgeEffect glow = (GlowEdgeEffect) leftEffect;
                    glow.releaseDelta += amount;
                    if (Math.abs(glow.releaseDelta) > glow.releaseThreshold) {
                        glow.onRelease();
                    }
                } else {
                    leftEffect.onRelease();
                }
                // released records whether this edge is still animating after the release step.
                released = EdgeEffectSet.isAnimating(edges.left);
            }
            if (EdgeEffectSet.isAnimating(edges.right) && Float.intBitsToFloat(xBits) > 0.0f) {
                EdgeEffect rightEffect = edges.rightEffect();
                float amount = Float.intBitsToFloat(xBits);
                if (rightEffect instanceof GlowEdgeEffect) {
                    GlowEdgeEffect glow = (GlowEdgeEffect) rightEffect;
                    glow.releaseDelta += amount;
                    if (Math.abs(glow.releaseDelta) > glow.releaseThreshold) {
                        glow.onRelease();
                    }
                } else {
                    rightEffect.onRelease();
                }
                released = released || EdgeEffectSet.isAnimating(edges.right);
            }
            if (EdgeEffectSet.isAnimating(edges.top) && Float.intBitsToFloat(yBits) < 0.0f) {
                EdgeEffect topEffect = edges.topEffect();
                float amount = Float.intBitsToFloat(yBits);
                if (topEffect instanceof GlowEdgeEffect) {
                    GlowEdgeEffect glow = (GlowEdgeEffect) topEffect;
                    glow.releaseDelta += amount;
                    if (Math.abs(glow.releaseDelta) > glow.releaseThreshold) {
                        glow.onRelease();
                    }
                } else {
                    topEffect.onRelease();
                }
                released = released || EdgeEffectSet.isAnimating(edges.top);
            }
            if (EdgeEffectSet.isAnimating(edges.bottom) && Float.intBitsToFloat(yBits) > 0.0f) {
                EdgeEffect bottomEffect = edges.bottomEffect();
                float amount = Float.intBitsToFloat(yBits);
                if (bottomEffect instanceof GlowEdgeEffect) {
                    GlowEdgeEffect glow = (GlowEdgeEffect) bottomEffect;
                    glow.releaseDelta += amount;
                    if (Math.abs(glow.releaseDelta) > glow.releaseThreshold) {
                        glow.onRelease();
                    }
                } else {
                    bottomEffect.onRelease();
                }
                released = released || EdgeEffectSet.isAnimating(edges.bottom);
            }
            // A pull or a still-animating edge leads to a single invalidate at the end.
            needsInvalidation = released || needsInvalidation;
        }

        if (needsInvalidation) {
            overscroll.invalidate();
        }
        return dx3.e(consumed, consumedByScroll);
    }
}
