/*
 * A Robolectric test of FadeAnimations.fadeOut. The ready action must run at subscription, before
 * any frame. Completion and the end action must wait until the main looper has advanced past the
 * duration.
 */
package com.pspdfkit.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.reactivex.rxjava3.observers.TestObserver;

/** A view animation sets its start values, runs, then its end action, and only then completes. */
@RunWith(RobolectricTestRunner.class)
public class AnimationCompletableTest {
    @Test
    public void fadeOutRunsReadyAnimationAndEndInOrder() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setAlpha(0.3f);
        // Alpha starts at 0.3 so that the ready action's value of 1 is visible; test() subscribes
        // at once.
        TestObserver<Void> observer = FadeAnimations.fadeOut(view, 100)
                .doOnAnimationReady(v -> v.setAlpha(1f))
                .doOnAnimationEnd(v -> v.setVisibility(View.GONE))
                .test();
        assertEquals(1f, view.getAlpha(), 0f);
        observer.assertNotComplete();

        // 300 ms is three times the 100 ms duration, enough for the fade to reach alpha 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        observer.assertComplete();
        assertEquals(0f, view.getAlpha(), 0f);
        assertEquals(View.GONE, view.getVisibility());
    }
}
