/*
 * Tracks whether content is visible, waiting to enter, animating or has been shown, each as an
 * observable state holder, and starts coroutine jobs on the given scope to animate changes. The
 * optional transition is created from the callback at construction. update picks between two
 * paths: with a primary job and a transition while not already animating, it marks the state
 * animating and launches a visibility job; otherwise it only finishes a visible state by forcing
 * progress to 1. reset clears every set flag, launching a job for each one it clears, then
 * releases the transition and drops all job references.
 */
package unnamed;

public final class AnimatedVisibilityState {
    public final CoroutineScope scope;
    public final TransitionCallback callback;
    /**
     * timeA and timeC start at the packed Integer.MAX_VALUE value set in the constructor, while
     * timeB keeps Java's default of 0.
     */
    public long timeA;
    public long timeB;
    public long timeC;
    public final DensityProvider density;
    public final StateHolder pendingEnter = LazyGridComposable.createState(false);
    public final StateHolder animating = LazyGridComposable.createState(false);
    public final StateHolder visible = LazyGridComposable.createState(false);
    public final StateHolder wasShown = LazyGridComposable.createState(false);
    public boolean hasPendingChange = false;
    public Job primaryJob = null;
    public Job tertiaryJob = null;
    public Job secondaryJob = null;
    public TransitionAnimation transition = null;
    public final AnimatableValue alphaState = new AnimatableValue(Float.valueOf(1.0f), Specs.SPRING_FLOAT, null, 12);
    public final AnimatableValue colorState = new AnimatableValue(new ColorValue(0L), Specs.SPRING_COLOR, null, 12);
    public final StateHolder durationState = LazyGridComposable.createState(new ColorValue(0L));

    public AnimatedVisibilityState(CoroutineScope coroutineScope, TransitionCallback transitionCallback, DensityProvider densityProvider) {
        this.scope = coroutineScope;
        this.callback = transitionCallback;
        this.density = densityProvider;
        // Both packed 32-bit halves hold Integer.MAX_VALUE
        this.timeA = 9223372034707292159L;
        this.timeC = 9223372034707292159L;
        // A null callback leaves transition null, which makes update always take its non-animated
        // branch.
        this.transition = transitionCallback != null ? transitionCallback.create() : null;
    }

    public final void update() {
        TransitionAnimation transitionAnimation = this.transition;
        Job job = this.primaryJob;
        boolean z = ((Boolean) this.animating.getValue()).booleanValue();
        CoroutineScope coroutineScope = this.scope;
        // Animation is skipped when one is already running, no primary job is set, or there is no
        // transition; for example, a second update while the first job runs lands here.
        if (z || job == null || transitionAnimation == null) {
            if (isVisible()) {
                if (transitionAnimation != null) {
                    transitionAnimation.setProgress(1.0f);
                }
                // A visible state is snapped to full progress before the mode 0 job runs, so it
                // ends fully shown.
                CoroutineBuilders.launch(coroutineScope, null, null, new AnimationJob(this, null, (byte) 0), 3);
                return;
            }
            return;
        }
        // Setting animating before the launch makes any later update take the skip branch until
        // reset clears the flag.
        this.animating.setValue(Boolean.TRUE);
        boolean zIsVisible = isVisible();
        boolean z2 = !zIsVisible;
        // A hidden state starts from progress 0, and the job is told through z2 that the state is
        // currently hidden.
        if (!zIsVisible) {
            transitionAnimation.setProgress(0.0f);
        }
        CoroutineBuilders.launch(coroutineScope, null, null, new VisibilityJob(z2, this, job, transitionAnimation, null), 3);
    }

    public final boolean isVisible() {
        return ((Boolean) this.visible.getValue()).booleanValue();
    }

    /**
     * Each flag is cleared only when set, so a job is launched only for a flag that actually
     * changes: mode 2 for pendingEnter, 3 for animating and 4 for visible.
     */
    public final void reset() {
        if (((Boolean) this.pendingEnter.getValue()).booleanValue()) {
            this.pendingEnter.setValue(Boolean.FALSE);
            CoroutineBuilders.launch(this.scope, null, null, new AnimationJob(this, null, (byte) 2), 3);
        }
        if (((Boolean) this.animating.getValue()).booleanValue()) {
            this.animating.setValue(Boolean.FALSE);
            CoroutineBuilders.launch(this.scope, null, null, new AnimationJob(this, null, (byte) 3), 3);
        }
        if (isVisible()) {
            this.visible.setValue(Boolean.FALSE);
            CoroutineBuilders.launch(this.scope, null, null, new AnimationJob(this, null, (byte) 4), 3);
        }
        this.hasPendingChange = false;
        setTime(0L);
        // Only timeA returns to its packed sentinel; timeC keeps whatever value it last had.
        this.timeA = 9223372034707292159L;
        TransitionAnimation transitionAnimation = this.transition;
        if (transitionAnimation != null) {
            TransitionCallback transitionCallback = this.callback;
            if (transitionCallback != null) {
                transitionCallback.release(transitionAnimation);
            }
        }
        // The callback gets the transition back before the field is cleared, and no new one is
        // created, so update stays on its non-animated branch after reset.
        this.transition = null;
        this.primaryJob = null;
        this.secondaryJob = null;
        this.tertiaryJob = null;
    }

    /**
     * Wraps the raw long in a ColorValue before storing it in durationState; reset passes 0.
     */
    public final void setTime(long j) {
        this.durationState.setValue(new ColorValue(j));
    }
}
