/*
 * Touch listener that computes an auto-scroll speed from how close a touch is to a view's edges
 * and starts a scroll task on a list. Each down or move event turns the touch position into
 * per-axis target velocities through computeVelocity and computeEdgeWeight and stores them in the
 * RampScroller. If no scroll is running and the list can still move vertically in that direction,
 * the shared TaskRunnable runs either at once or after the tap timeout. Up and cancel events go
 * through updateScrollAnimation. Every event returns false, so the touch still reaches the view.
 */
package unnamed;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import java.util.WeakHashMap;

public final class EdgeAutoScroller implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public final ScrollableListView target;
    public final RampScroller scroller;
    public final AccelerateInterpolator edgeInterpolator = new AccelerateInterpolator();
    /**
     * Per-axis tuning uses index 0 for horizontal and 1 for vertical. The arrays hold the edge
     * zone as a fraction of the view size and its cap, the velocity as a fraction of the target
     * size per millisecond, and the velocity bounds in pixels per millisecond.
     */
    public final float[] relativeEdges;
    public final float[] maximumEdges;
    public final float[] relativeVelocity;
    public final float[] minimumVelocity;
    public final float[] maximumVelocity;
    public final ScrollableListView listView;
    /**
     * enabled gates all handling, and animating and needsReset are set together when a scroll
     * starts. alreadyDelayed lets later starts in the same gesture skip the activation delay.
     */
    public boolean enabled;
    public boolean needsReset;
    public boolean alreadyDelayed;
    public TaskRunnable scrollRunnable;
    public final int activationDelay;
    public boolean animating;
    public boolean needsCancel;

    public EdgeAutoScroller(ScrollableListView target) {
        float[] edges = {0.0f, 0.0f};
        this.relativeEdges = edges;
        float[] maxEdges = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.maximumEdges = maxEdges;
        float[] velocities = {0.0f, 0.0f};
        this.relativeVelocity = velocities;
        float[] minVelocities = {0.0f, 0.0f};
        this.minimumVelocity = minVelocities;
        float[] maxVelocities = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.maximumVelocity = maxVelocities;
        RampScroller rampScroller = new RampScroller();
        rampScroller.startTime = Long.MIN_VALUE;
        rampScroller.stopTime = -1L;
        rampScroller.deltaTime = 0L;
        this.scroller = rampScroller;
        this.target = target;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Speeds are converted from dp per second to pixels per millisecond. At density 2, 1575
        // dp/s rounds to 3150 px, giving 3.15 px/ms, and 315 dp/s gives 0.63 px/ms.
        float maxVelocityPx = (int) ((1575.0f * density) + 0.5f);
        maxVelocities[0] = maxVelocityPx / 1000.0f;
        maxVelocities[1] = maxVelocityPx / 1000.0f;
        float minVelocityPx = (int) ((density * 315.0f) + 0.5f);
        minVelocities[0] = minVelocityPx / 1000.0f;
        minVelocities[1] = minVelocityPx / 1000.0f;
        maxEdges[0] = Float.MAX_VALUE;
        maxEdges[1] = Float.MAX_VALUE;
        // Edge zones cover 20% of the view on each axis with no cap, and the base velocity is
        // 0.001 of the target size per ms. The scroller ramps both up and down over 500 ms.
        edges[0] = 0.2f;
        edges[1] = 0.2f;
        velocities[0] = 0.001f;
        velocities[1] = 0.001f;
        this.activationDelay = TAP_TIMEOUT;
        rampScroller.rampUpDuration = 500;
        rampScroller.rampDownDuration = 500;
        this.listView = target;
    }

    /**
     * Returns max when the value is above the range and min when it is below. NaN passes through
     * unchanged, because both comparisons are false.
     */
    public static float clamp(float value, float min, float max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * The weight is the trailing-edge weight minus the leading-edge weight, so it is negative near
     * the start and positive near the end; it is then shaped by the accelerate curve and capped to
     * [-1, 1]. Its size times the relative velocity times the target size is kept between the
     * minimum and maximum speed, with the sign preserved. Example at density 2: size 1000,
     * position 50, target 1000 give a 200 zone, weight -0.75, curved to -0.5625. The 0.5625 speed
     * is raised to the 0.63 minimum, so the method returns -0.63.
     */
    public final float computeVelocity(float position, float size, float targetSize, int axis) {
        float edgeSize = clamp(this.relativeEdges[axis] * size, 0.0f, this.maximumEdges[axis]);
        float leadingWeight = computeEdgeWeight(position, edgeSize);
        float weight = computeEdgeWeight(size - position, edgeSize) - leadingWeight;
        float velocity = 0.0f;
        if (weight < 0.0f) {
            float interpolation = -this.edgeInterpolator.getInterpolation(-weight);
            if (interpolation < -1.0f) {
                interpolation = -1.0f;
            }
            weight = interpolation;
        } else if (weight > 0.0f) {
            float interpolation = this.edgeInterpolator.getInterpolation(weight);
            weight = interpolation > 1.0f ? 1.0f : interpolation;
        } else {
            weight = 0.0f;
        }
        // Outside both edge zones the result is exactly 0, so the minimum speed is not applied.
        if (weight == 0.0f) {
            return 0.0f;
        }
        float relative = this.relativeVelocity[axis];
        float min = this.minimumVelocity[axis];
        float max = this.maximumVelocity[axis];
        float scaled = relative * targetSize;
        if (weight > 0.0f) {
            float candidate = weight * scaled;
            velocity = candidate < min ? min : candidate;
            if (velocity > max) {
                return max;
            }
        } else {
            float candidate = weight * (-scaled);
            min = candidate < min ? min : candidate;
            if (min > max) {
                min = max;
            }
            velocity = -min;
        }
        return velocity;
    }

    // Outside the list (negative position) the edge counts as fully reached while already animating.
    public final float computeEdgeWeight(float current, float leading) {
        if (leading == 0.0f) {
            return 0.0f;
        }
        if (current < leading) {
            if (current >= 0.0f) {
                return 1.0f - (current / leading);
            }
            if (this.animating) {
                return 1.0f;
            }
        }
        return 0.0f;
    }

    /**
     * While needsReset is set, this only clears animating. Otherwise the ramp-down length becomes
     * the time since start, clamped to [0, rampDownDuration], and the current value and time
     * become the stop point. For example, a start 200 ms ago gives 200, and one 900 ms ago gives
     * 500.
     */
    public final void updateScrollAnimation() {
        if (this.needsReset) {
            this.animating = false;
            return;
        }
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        RampScroller rampScroller = this.scroller;
        int elapsed = (int) (currentAnimationTimeMillis - rampScroller.startTime);
        short rampDown = rampScroller.rampDownDuration;
        if (elapsed > rampDown) {
            elapsed = rampDown;
        } else if (elapsed < 0) {
            elapsed = 0;
        }
        rampScroller.effectiveRampDown = elapsed;
        rampScroller.stopValue = rampScroller.valueAt(currentAnimationTimeMillis);
        rampScroller.stopTime = currentAnimationTimeMillis;
    }

    /**
     * Only the vertical target is considered, and its sign gives the direction. A zero target
     * yields NaN from 0/0, which casts to int 0, so the method returns false. Moving down is
     * possible while items remain below or the last child extends past the bottom. Moving up is
     * possible while the first visible position is above 0 or the first child starts above the
     * top. An empty list returns false.
     */
    public final boolean canScrollInDirection() {
        RampScroller rampScroller = this.scroller;
        float velocityY = rampScroller.targetVelocityY;
        int direction = (int) (velocityY / Math.abs(velocityY));
        Math.abs(rampScroller.targetVelocityX);
        if (direction != 0) {
            ScrollableListView list = this.listView;
            int count = list.getCount();
            if (count != 0) {
                int childCount = list.getChildCount();
                int firstVisiblePosition = list.getFirstVisiblePosition();
                if (direction > 0) {
                    if (firstVisiblePosition + childCount < count || list.getChildAt(childCount - 1).getBottom() > list.getHeight()) {
                        return true;
                    }
                } else if (direction < 0 && (firstVisiblePosition > 0 || list.getChildAt(0).getTop() < 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.enabled) {
            switch (motionEvent.getActionMasked()) {
                // Action 0 is down, 1 up, 2 move and 3 cancel. A down event resets the per-gesture
                // flags and then computes velocities the same way a move does.
                case 0:
                    this.needsCancel = true;
                    this.alreadyDelayed = false;
                    break;
                case 1:
                    updateScrollAnimation();
                    return false;
                case 2:
                    break;
                case 3:
                    updateScrollAnimation();
                    return false;
                default:
                    return false;
            }
            float horizontalVelocity = computeVelocity(motionEvent.getX(), view.getWidth(), this.target.getWidth(), 0);
            float verticalVelocity = computeVelocity(motionEvent.getY(), view.getHeight(), this.target.getHeight(), 1);
            RampScroller rampScroller = this.scroller;
            rampScroller.targetVelocityX = horizontalVelocity;
            rampScroller.targetVelocityY = verticalVelocity;
            // The target velocities are updated even when no new scroll starts.
            if (this.animating || !canScrollInDirection()) {
                return false;
            }
            if (this.scrollRunnable == null) {
                this.scrollRunnable = new TaskRunnable(this, (byte) 4);
            }
            this.animating = true;
            this.needsReset = true;
            // The first start in a gesture is posted on the target view after the tap timeout.
            // Later starts, or a delay of zero or less, run the task at once.
            if (this.alreadyDelayed || this.activationDelay <= 0) {
                this.scrollRunnable.run();
            } else {
                ScrollableListView targetView = this.target;
                TaskRunnable runnable = this.scrollRunnable;
                int delay = this.activationDelay;
                WeakHashMap weakHashMap = ViewCompat.a;
                targetView.postOnAnimationDelayed(runnable, delay);
            }
            this.alreadyDelayed = true;
            return false;
        }
        return false;
    }
}
