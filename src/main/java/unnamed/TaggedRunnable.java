package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.ActionMode;
import android.view.Choreographer;
import android.widget.ImageView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.pspdfkit.internal.ai.AiAssistantDialogTextHighLighter;
import com.pspdfkit.internal.annotations.clipboard.AnnotationClipboard;
import com.pspdfkit.internal.annotations.note.adapter.viewholder.ContentCardItemViewHolder;
import com.pspdfkit.internal.audio.recording.AudioRecorder;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.ui.dialog.utils.DialogTitleView;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout;
import com.pspdfkit.internal.views.annotations.BaseEditTextView;
import com.pspdfkit.internal.views.contentediting.textinputivew.DeferredImeRestartScheduler;
import com.pspdfkit.internal.views.document.manager.ContinuousLayoutManager;
import com.pspdfkit.ui.search.AbstractPdfSearchView;
import com.pspdfkit.ui.signatures.ElectronicSignatureFragment;
import com.pspdfkit.ui.toolbar.ContextualToolbarMenuItem;
import com.pspdfkit.viewer.ui.widget.FileItemViewBinder;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

/**
 * Dispatches on a byte tag to a deferred action and runs it against the single stored target, cast
 * to the type that tag expects, so a mismatched pairing fails with ClassCastException when run.
 * Tags 0 to 28 each have their own case, and any other value, negative ones included, runs the
 * default listener pass. The cases share no state through this class. They range from recreating
 * an activity and finishing an action mode, through checking semantics and content-capture changes
 * and stepping spring animations one frame, to loading emoji font metadata and delivering it to a
 * callback.
 */
public final class TaggedRunnable implements Runnable {
    public final byte tag;
    public final Object target;

    public TaggedRunnable(Object target, byte tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void run() {
        final byte tag = this.tag;
        final Object target = this.target;
        switch (tag) {
            case 0: {
                DeferredAction action = (DeferredAction) target;
                action.perform();
                return;
            }
            case 1:
                AbstractPdfSearchView.a((AbstractPdfSearchView) target);
                return;
            case 2: {
                // Recreates the activity unless it is finishing. From API 28 it calls recreate
                // directly; below that it first tries a reflective path through
                // ActivityRecreateHelper's fields and methods.
                Activity activity = (Activity) target;
                if (!activity.isFinishing()) {
                    Handler handler = ActivityRecreateHelper.mainHandler;
                    Method method = ActivityRecreateHelper.relaunchActivityMethod;
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate();
                        return;
                    }
                    // The reflective path is taken only when a stop method of either form was
                    // found and, on API 26 and 27, the relaunch method was also found. Otherwise
                    // the plain recreate below runs.
                    if (((Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) || method != null)
                            && (ActivityRecreateHelper.performStopMethod != null || ActivityRecreateHelper.performStopLegacyMethod != null)) {
                        try {
                            Object token = ActivityRecreateHelper.tokenField.get(activity);
                            // A null token or a null activity thread skips to the plain recreate
                            // below.
                            if (token != null) {
                                Object activityThread = ActivityRecreateHelper.activityThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    RecreationCallbacks activityThreadHackingCallbacks = new RecreationCallbacks(activity);
                                    // The callbacks are registered, and a runnable carrying them
                                    // and the token is posted to the main handler, before the
                                    // relaunch is triggered.
                                    application.registerActivityLifecycleCallbacks(activityThreadHackingCallbacks);
                                    handler.post(new TaggedPairRunnable(activityThreadHackingCallbacks, token, (byte) 1));
                                    int n = Build.VERSION.SDK_INT;
                                    boolean bl = n == 26 || n == 27;
                                    try {
                                        if (bl) {
                                            // On API 26 and 27 the activity thread's relaunch
                                            // method is invoked reflectively with the token, null
                                            // arguments and false flags. Other levels below 28 use
                                            // recreate.
                                            method.invoke(activityThread, new Object[]{token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
                                        } else {
                                            activity.recreate();
                                        }
                                    }
                                    finally {
                                        // Because this is in finally, the follow-up with the
                                        // application and the callbacks is posted even when the
                                        // invoke throws. In that case the catch below still falls
                                        // back to the plain recreate.
                                        handler.post(new TaggedAppRunnable(application, activityThreadHackingCallbacks, (byte) 3));
                                    }
                                    return;
                                }
                            }
                        }
                        catch (Throwable throwable) {
                            // reflection failed; fall back to a plain recreate below
                        }
                    }
                    activity.recreate();
                }
                return;
            }
            case 3:
                AiAssistantDialogTextHighLighter.a((AiAssistantDialogTextHighLighter) target);
                return;
            case 4: {
                // Measures and lays out the view, then checks for semantics changes, each inside
                // its own trace section that closes even if the step throws. The pending-check
                // flag is cleared only after both steps return.
                SemanticsDelegate semanticsDelegate = (SemanticsDelegate) target;
                Trace.beginSection("Compose:semantics:measureAndLayout");
                try {
                    semanticsDelegate.view.measureAndLayout(true);
                }
                finally {
                    Trace.endSection();
                }
                Trace.beginSection("Compose:semantics:checkForSemanticsChanges");
                try {
                    semanticsDelegate.checkForSemanticsChanges();
                }
                finally {
                    Trace.endSection();
                }
                semanticsDelegate.checkingForSemanticsChanges = false;
                return;
            }
            case 5: {
                ContentCaptureTracker tracker = (ContentCaptureTracker) target;
                // While the tracker is disabled nothing runs, and checkingForChanges is left as it
                // was.
                if (tracker.isEnabled()) {
                    Trace.beginSection("ContentCapture:changeChecker");
                    try {
                        tracker.view.measureAndLayout(true);
                        // The scan walks knownNodeIds before updateKnownNodes is called further
                        // down. For each id that is absent from currentNodes, it queues a
                        // disappear event and sends a signal on the update channel.
                        PackedIntSet knownNodeIds = tracker.knownNodeIds;
                        int[] elements = knownNodeIds.elements;
                        long[] metadata = knownNodeIds.metadata;
                        // Each metadata word covers a group of eight element slots. Only words 0
                        // through length − 2 are scanned, so fewer than two words means no scan at
                        // all.
                        int lastGroup = metadata.length - 2;
                        if (lastGroup >= 0) {
                            int i = 0;
                            while (true) {
                                long l = metadata[i];
                                // a group with at least one occupied slot
                                if ((~l << 7 & l & -9187201950435737472L) != -9187201950435737472L) {
                                    // For i below lastGroup, ~(i - lastGroup) is non-negative, its
                                    // top bit is 0, and eight slots are read. For i equal to
                                    // lastGroup, ~0 is −1, its top bit is 1, and seven slots are
                                    // read.
                                    int slotCount = 8 - (~(i - lastGroup) >>> 31);
                                    for (int j = 0; j < slotCount; ++j) {
                                        // A low byte below 128 marks the slot as holding an
                                        // element. The id sits at group × 8 + slot; for example,
                                        // group 2, slot 3 reads elements[19].
                                        if ((l & 255L) < 128L) {
                                            int nodeId = elements[(i << 3) + j];
                                            if (!tracker.currentNodes().contains(nodeId)) {
                                                tracker.pendingEvents.add(new ContentCaptureEvent(nodeId, tracker.timestamp, ContentCaptureEventType.VIEW_DISAPPEAR, null));
                                                tracker.updateChannel.trySend(Signal.INSTANCE);
                                            }
                                        }
                                        // Shifting by eight bits brings the next slot's byte into
                                        // the low position for the test above.
                                        l >>= 8;
                                    }
                                    // Fewer than eight slots are read only on the last group, so
                                    // the scan ends there.
                                    if (slotCount != 8) {
                                        break;
                                    }
                                }
                                if (i == lastGroup) {
                                    break;
                                }
                                i++;
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents");
                        try {
                            // Appear events are sent before the known ids and snapshots are
                            // updated below.
                            tracker.sendAppearEvents(tracker.view.getSemanticsOwner().a(), tracker.previousRoot);
                        }
                        finally {
                            Trace.endSection();
                        }
                        tracker.updateKnownNodes(tracker.currentNodes());
                        tracker.updateSnapshots();
                        // checkingForChanges is reset only when the tracker is enabled and every
                        // step above returns normally.
                        tracker.checkingForChanges = false;
                    }
                    finally {
                        Trace.endSection();
                    }
                }
                return;
            }
            case 6: {
                ActionModeOwner actionModeOwner = (ActionModeOwner) target;
                ActionMode actionMode = actionModeOwner.actionMode;
                if (actionMode == null) {
                    return;
                }
                actionMode.finish();
                return;
            }
            case 7: {
                // Runs one frame of the spring animation loop. The manager is taken from the
                // callback holder, and each live animation is stepped by the elapsed time.
                // Finished animations are removed and notify their end listeners, and the next
                // frame is requested while any animations remain.
                FrameAnimationScheduler manager = (FrameAnimationScheduler) ((FrameAnimationScheduler) target).callbackHolder.value;
                // Two clock readings are taken: currentTime drives the spring step and
                // lastFrameTime, while realCurrentTime is used only for the delayed-start check.
                long currentTime = SystemClock.uptimeMillis();
                ArrayList animationCopy = manager.animations;
                final long realCurrentTime = SystemClock.uptimeMillis();
                for (int i = 0; i < animationCopy.size(); ++i) {
                    final PhysicsAnimation animation = (PhysicsAnimation) animationCopy.get(i);
                    // Finished animations leave null slots in the list; those slots are skipped
                    // here and compacted after the loop.
                    if (animation == null) continue;
                    final CompactMap mDelayedAnims = manager.delayedStartTimes;
                    final Long mStartTime = (Long) mDelayedAnims.get(animation);
                    // A delayed animation starts only on a frame after its start time and is
                    // skipped until then. Once it is due, its entry is removed so the check is not
                    // repeated.
                    if (mStartTime != null) {
                        if (mStartTime < realCurrentTime) {
                            mDelayedAnims.remove(animation);
                        } else continue;
                    }
                    final long lastFrameTime = animation.lastFrameTime;
                    int finished = 0;
                    // A zero lastFrameTime marks the first frame. The time is recorded and the
                    // current value is applied without stepping the spring.
                    if (lastFrameTime == 0L) {
                        animation.lastFrameTime = currentTime;
                        animation.setPropertyValue(animation.value);
                    }
                    else {
                        animation.lastFrameTime = currentTime;
                        final float mDurationScale = FrameAnimationScheduler.getInstance().durationScale;
                        // Elapsed time is divided by the duration scale, so 16 ms at scale 2 steps
                        // 8 ms. A scale of 0 steps the spring by Integer.MAX_VALUE ms instead of
                        // dividing by zero.
                        final long deltaTime = (mDurationScale == 0.0f) ? Integer.MAX_VALUE : ((long) ((currentTime - lastFrameTime) / mDurationScale));
                        final boolean endRequested = animation.endRequested;
                        final float pendingPosition = animation.pendingPosition;
                        // An end request skips the physics: any pending target becomes the final
                        // position, and value and velocity snap to it.
                        if (endRequested) {
                            // Float.MAX_VALUE in pendingPosition means there is no pending target.
                            if (pendingPosition != Float.MAX_VALUE) {
                                animation.spring.finalPosition = pendingPosition;
                                animation.pendingPosition = Float.MAX_VALUE;
                            }
                            animation.value = (float) animation.spring.finalPosition;
                            animation.velocity = 0.0f;
                            animation.endRequested = false;
                            finished = 1;
                        }
                        else {
                            final SpringModel spring = animation.spring;
                            final float mValue = animation.value;
                            final float mVelocity = animation.velocity;
                            float mValue2;
                            if (pendingPosition != Float.MAX_VALUE) {
                                // advance half the frame on the old target, then half on the pending one
                                final long halfDelta = deltaTime / 2L;
                                // Integer division drops an odd millisecond, so a 17 ms delta
                                // advances 8 ms on each target, 16 in total.
                                final MotionState firstHalf = spring.updateValues(mValue, mVelocity, halfDelta);
                                final SpringModel updatedSpring = animation.spring;
                                updatedSpring.finalPosition = animation.pendingPosition;
                                animation.pendingPosition = Float.MAX_VALUE;
                                final MotionState secondHalf = updatedSpring.updateValues(firstHalf.value, firstHalf.velocity, halfDelta);
                                mValue2 = secondHalf.value;
                                animation.value = mValue2;
                                animation.velocity = secondHalf.velocity;
                            }
                            else {
                                final MotionState state = spring.updateValues(mValue, mVelocity, deltaTime);
                                mValue2 = state.value;
                                animation.value = mValue2;
                                animation.velocity = state.velocity;
                            }
                            // The stepped value is clamped into [minValue, maxValue] before the
                            // rest test below.
                            final float mValue3 = animation.value = Math.min(animation.value = Math.max(mValue2, animation.minValue), animation.maxValue);
                            final float mVelocity2 = animation.velocity;
                            SpringModel currentSpring = animation.spring;
                            // The animation finishes only when both the speed and the distance to
                            // the final position are under their thresholds. It then snaps exactly
                            // to the final position with zero velocity.
                            if (!(Math.abs(mVelocity2) < currentSpring.velocityThreshold) || !(Math.abs(mValue3 - (float) currentSpring.finalPosition) < currentSpring.valueThreshold)) {
                                finished = 0;
                            }
                            else {
                                animation.value = (float) animation.spring.finalPosition;
                                animation.velocity = 0.0f;
                                finished = 1;
                            }
                        }
                        // The value is clamped again, with min and max applied in the opposite
                        // order, and pushed to the property on every frame after the first.
                        animation.setPropertyValue(animation.value = Math.max(animation.value = Math.min(animation.value, animation.maxValue), animation.minValue));
                        if (finished != 0) {
                            final ArrayList mEndListeners = animation.endListeners;
                            // Ending clears running and drops any delayed start. It nulls, rather
                            // than removes, the animation's slot in the getInstance scheduler's
                            // list, so the indices this frame's loop uses stay valid. listDirty
                            // then asks for the compaction below.
                            animation.running = false;
                            final FrameAnimationScheduler scheduler = FrameAnimationScheduler.getInstance();
                            scheduler.delayedStartTimes.remove(animation);
                            final ArrayList scheduled = scheduler.animations;
                            final int indexOf = scheduled.indexOf(animation);
                            if (indexOf >= 0) {
                                scheduled.set(indexOf, null);
                                scheduler.listDirty = true;
                            }
                            // Resetting lastFrameTime to zero makes a restart begin again with a
                            // first-frame pass.
                            animation.lastFrameTime = 0L;
                            animation.startValueIsSet = false;
                            int index;
                            for (index = 0; index < mEndListeners.size(); ++index) {
                                if (mEndListeners.get(index) != null) {
                                    final SeekEndListener listener = (SeekEndListener) mEndListeners.get(index);
                                    final float fraction = animation.value;
                                    final TransitionSeeker seeker = listener.controller;
                                    final TransitionEvent event = TransitionEvent.END;
                                    final TransitionGroup mNodes = seeker.transitionGroup;
                                    // A final value under 1 seeks the transition group to its end.
                                    // The first child's parent link is detached, play time is set
                                    // from currentPlayTime and then to totalDuration, onComplete
                                    // runs, active items are cleared, and the detached parent gets
                                    // the END event. At 1 or more, the group itself is notified
                                    // with END.
                                    if (fraction < 1.0f) {
                                        final long totalDuration = mNodes.totalDuration;
                                        TransitionNode rootOwnerState = mNodes.childAt(0);
                                        final TransitionNode mPrev = rootOwnerState.parentNode;
                                        rootOwnerState.parentNode = null;
                                        mNodes.setPlayTime(-1L, seeker.currentPlayTime);
                                        mNodes.setPlayTime(totalDuration, -1L);
                                        seeker.currentPlayTime = totalDuration;
                                        final CompletionTask mCompleteClosure = seeker.onComplete;
                                        if (mCompleteClosure != null) {
                                            mCompleteClosure.run();
                                        }
                                        mNodes.activeItems.clear();
                                        if (mPrev != null) {
                                            mPrev.notifyListeners(mPrev, event, true);
                                        }
                                    }
                                    else {
                                        mNodes.notifyListeners(mNodes, event, false);
                                    }
                                }
                            }
                            // Null listener entries are removed back to front, so each removal
                            // leaves the indices still to be visited unchanged.
                            for (index = mEndListeners.size() - 1; index >= 0; --index) {
                                if (mEndListeners.get(index) == null) {
                                    mEndListeners.remove(index);
                                }
                            }
                        }
                    }
                }
                // Compaction also runs back to front. Once the list is empty on API 33 and above,
                // the duration scale listener is unregistered and its holder cleared.
                if (manager.listDirty) {
                    for (int i = animationCopy.size() - 1; i >= 0; --i) {
                        if (animationCopy.get(i) == null) {
                            animationCopy.remove(i);
                        }
                    }
                    if (animationCopy.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ValueHolder scaleListenerHolder = manager.scaleListenerHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) scaleListenerHolder.value);
                        scaleListenerHolder.value = null;
                    }
                    manager.listDirty = false;
                }
                // Posting a new frame callback for manager.frameCallback while animations remain
                // keeps this case running each frame; when the list is empty, no callback is
                // posted and the loop stops.
                if (animationCopy.size() > 0) {
                    final ValueHolder mProvider = manager.choreographerHolder;
                    final Choreographer mChoreographer = (Choreographer) mProvider.value;
                    final TaggedRunnable mFrameCallback = manager.frameCallback;
                    mChoreographer.postFrameCallback(new FrameCallbackBridge(mFrameCallback));
                }
                return;
            }
            case 8:
                AnnotatingSpecialModeHandler.b((AnnotatingSpecialModeHandler) target);
                return;
            case 9:
                AnnotationClipboard.a((AnnotationClipboard) target);
                return;
            case 10:
                AnnotationSelectionLayout.a((AnnotationSelectionLayout) target);
                return;
            case 11:
                AudioRecorder.a((AudioRecorder) target);
                return;
            case 12:
                BaseEditTextView.a((BaseEditTextView) target);
                return;
            case 13: {
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                carouselLayoutManager.requestLayout();
                return;
            }
            case 14: {
                TextInputHolder textInputHolder = (TextInputHolder) target;
                textInputHolder.refresh(true);
                return;
            }
            case 15: {
                PendingTaskHolder taskHolder = (PendingTaskHolder) target;
                // The task is cleared after it runs, so posting this again does nothing until a
                // new task is set.
                Runnable runnable = taskHolder.pendingTask;
                if (runnable != null) {
                    runnable.run();
                    taskHolder.pendingTask = null;
                }
                return;
            }
            case 16:
                ScheduledUpdate.apply((ScheduledUpdate) target);
                return;
            case 17:
                ContentCardItemViewHolder.i((ContentCardItemViewHolder) target);
                return;
            case 18:
                ContextualToolbarMenuItem.a((ContextualToolbarMenuItem) target);
                return;
            case 19:
                ContinuousLayoutManager.e((ContinuousLayoutManager) target);
                return;
            case 20: {
                ZoomGestureState zoomState = (ZoomGestureState) target;
                // The double-tap action is optional; without one, this case does nothing.
                Action onDoubleTapped = (Action) zoomState.onDoubleTapped;
                if (onDoubleTapped != null) {
                    onDoubleTapped.invoke();
                    return;
                }
                else {
                    return;
                }
            }
            case 21: {
                OperationGroup operationGroup = (OperationGroup) target;
                if (FragmentCoordinator.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "Transition for all operations has completed");
                }
                ArrayList inProgressOperationsList = operationGroup.operations;
                // The size is read once, so operations added by a callback during the loop are not
                // visited.
                int size = inProgressOperationsList.size();
                int index = 0;
                while (index < size) {
                    Object entry = inProgressOperationsList.get(index);
                    index++;
                    ((OperationCallback) ((OperationEntry) entry).callback).onTransitionComplete(operationGroup);
                }
                return;
            }
            case 22:
                ListDispatcher.dispatch(4, (ArrayList) target);
                return;
            case 23:
                DeferredImeRestartScheduler.b((DeferredImeRestartScheduler) target);
                return;
            case 24:
                DialogTitleView.a((DialogTitleView) target);
                return;
            case 25: {
                Dismissible dismissible = (Dismissible) target;
                // popupShowing is written after the callback, so onPopupStateChanged still sees
                // the previous state in that field.
                boolean appearing = dismissible.dropdownView.isPopupShowing();
                dismissible.onPopupStateChanged(appearing);
                dismissible.popupShowing = appearing;
                return;
            }
            case 26:
                ElectronicSignatureFragment.f((ElectronicSignatureFragment) target);
                return;
            case 27:
                FileItemViewBinder.d((ImageView) target);
                return;
            case 28: {
                FontMetadataLoader loader = (FontMetadataLoader) target;
                Object mLock = loader.lock;
                // Without a callback there is nothing to report to, so loading is skipped. The
                // check runs under the same lock as the delivery below.
                synchronized (mLock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                try {
                    FontEntry font = loader.fetchFont();
                    // A result of 2 first waits for the lock and then still fails the non-zero
                    // check, throwing a message that ends in (2). Any non-zero code ends in
                    // onFailed.
                    final int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        Object mConfig2 = loader.lock;
                        // only waits until the lock is free
                        synchronized (mConfig2) {
                        }
                    }
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadataStore metadata;
                    try {
                        Method traceMethod = TraceSupport.traceMethod;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.context;
                        FontEntry[] fonts = new FontEntry[] { font };
                        TypefaceBuilder builder = TypefaceSupport.builder;
                        Trace.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            // A typeface is built from the single fetched font, and the font file
                            // is mapped into memory. A null from either step is reported as Unable
                            // to open file.
                            typeface = TypefaceSupport.builder.createFromFontInfo(context, fonts, 0);
                        }
                        finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = FileMapper.mapFile(loader.context, font.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        try {
                            // The metadata store pairs the typeface with the parsed buffer. Every
                            // trace section opened here is closed in a finally block, innermost
                            // first.
                            metadata = new EmojiMetadataStore(typeface, MetadataParser.parse(buffer));
                        }
                        finally {
                            Trace.endSection();
                        }
                    }
                    finally {
                        Trace.endSection();
                    }
                    synchronized (loader.lock) {
                        // The callback is read again under the lock, so a callback cleared while
                        // the font was loading is not called.
                        LoadCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onLoaded(metadata);
                        }
                    }
                    loader.cleanUp();
                    return;
                }
                catch (Throwable error) {
                    synchronized (loader.lock) {
                        LoadCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onFailed(error);
                        }
                    }
                    loader.cleanUp();
                    return;
                }
            }
            default: {
                // For any tag without its own case, the listener list is walked and only getClass
                // is called on each entry. That call throws NullPointerException on a null entry.
                FragmentCoordinator coordinator = (FragmentCoordinator) target;
                ArrayList c = coordinator.listeners;
                int size = c.size();
                int index = 0;
                while (index < size) {
                    Object listener = c.get(index);
                    index++;
                    ((FragmentChangeListener) listener).getClass();
                }
                return;
            }
        }
    }
}
