/*
 * A PriorityScheduler with one thread is held by a first task while four more are queued at
 * different priorities. Once released, the four must run highest priority first and, at equal
 * priority, in the order they were submitted.
 */
package com.pspdfkit.internal.utilities.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import io.reactivex.rxjava3.core.Completable;

/** Background work of the SDK is ordered by priority once the pool's threads are busy. */
public class PrioritySchedulerTest {

    @Test
    public void waitingTasksRunByPriorityThenInOrder() throws Exception {
        // With a single thread, every later task has to wait in the queue.
        PriorityScheduler scheduler = new PriorityScheduler("test", 1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        List<String> order = new CopyOnWriteArrayList<>();
        // Occupies the only thread until the others are queued.
        Completable.fromAction(release::await).subscribeOn(scheduler.priority(1)).subscribe();
        for (String[] task : new String[][] {{"low", "1"}, {"high-a", "10"}, {"mid", "5"}, {"high-b", "10"}}) {
            Completable.fromAction(() -> {
                order.add(task[0]);
                done.countDown();
            }).subscribeOn(scheduler.priority(Integer.parseInt(task[1]))).subscribe();
        }
        // Gives the four tasks time to reach the queue before the first task lets go of the
        // thread.
        Thread.sleep(100);
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("high-a", "high-b", "mid", "low"), order);
        scheduler.shutdown();
    }
}
