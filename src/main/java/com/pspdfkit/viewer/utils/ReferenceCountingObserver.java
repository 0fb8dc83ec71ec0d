/*
 * Shares one underlying source among many subscribers by counting the emitters attached to its
 * event source. Registering the first emitter calls onStartObserving and removing the last calls
 * onStopObserving, both with this instance, so the source is hooked up only while someone listens.
 * onNext pushes each value to every current emitter, and rebindSource restarts the hookup for
 * existing subscribers.
 */
package com.pspdfkit.viewer.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BasicEmitter;
import unnamed.CallbackDisposable;
import unnamed.DisposableHelper;
import unnamed.EmitterEventSource;
import unnamed.EventSource;
import unnamed.Function1;
import unnamed.ListenerAdapter;
import unnamed.ObserverCallback;
import unnamed.StreamEmitter;

public final class ReferenceCountingObserver<T> {
    private final Function1 onStartObserving;
    private final Function1 onStopObserving;
    /**
     * Live emitters in subscription order; the list size is the reference count.
     */
    private final List<StreamEmitter> emitters;
    private final EventSource observable;
    public static final int $stable = 8;

    public ReferenceCountingObserver(Function1 onStartObserving, Function1 onStopObserving) {
        super();
        this.onStartObserving = onStartObserving;
        this.onStopObserving = onStopObserving;
        this.emitters = new ArrayList<>();
        ListenerAdapter adapter = new ListenerAdapter(this, (byte) 15);
        this.observable = new EmitterEventSource(adapter, (byte) 1);
    }

    /**
     * Public entry points that forward to the private handlers for subscription and disposal.
     */
    public static void onSubscribe(ReferenceCountingObserver observer, BasicEmitter emitter) {
        observable$lambda$0(observer, emitter);
    }

    public static void onDispose(ReferenceCountingObserver observer, StreamEmitter emitter) {
        observable$lambda$0$0(observer, emitter);
    }

    // Starts observing the source when the first emitter subscribes.
    private static final void observable$lambda$0(ReferenceCountingObserver observer, StreamEmitter emitter) {
        observer.emitters.add(emitter);
        // The emitter is added before the size check, so the first subscriber sees a size of 1 and
        // triggers onStartObserving exactly once.
        if (observer.emitters.size() == 1) {
            observer.onStartObserving.invoke(observer);
        }
        ObserverCallback callback = new ObserverCallback(observer, emitter, (byte) 0);
        // Attaches a disposable built from this observer and the emitter, tying cleanup to that
        // emitter's disposal.
        DisposableHelper.set((BasicEmitter) emitter, new CallbackDisposable(callback));
    }

    // Stops observing the source when the last emitter is disposed.
    private static final void observable$lambda$0$0(ReferenceCountingObserver observer, StreamEmitter emitter) {
        // Example: with two emitters, disposing the first leaves a size of 1 and nothing stops;
        // disposing the second reaches 0 and onStopObserving runs.
        observer.emitters.remove(emitter);
        if (observer.emitters.size() == 0) {
            observer.onStopObserving.invoke(observer);
        }
    }

    public final boolean getHasSubscribers() {
        // XOR with true negates isEmpty, so this is true when at least one emitter is registered.
        return this.emitters.isEmpty() ^ true;
    }

    public final EventSource getObservable() {
        return this.observable;
    }

    public final Function1 getOnStartObserving() {
        return this.onStartObserving;
    }

    public final Function1 getOnStopObserving() {
        return this.onStopObserving;
    }

    public final void onNext(T data) {
        // Iterates over a copy of the list, so an emitter subscribing or disposing while data is
        // delivered cannot disturb the loop.
        Iterator<StreamEmitter> iterator = new ArrayList<StreamEmitter>(this.emitters).iterator();

        while (iterator.hasNext()) {
            StreamEmitter emitter = iterator.next();
            ((BasicEmitter) emitter).onNext(data);
        }
    }

    public final void rebindSource() {
        // With no subscribers nothing is being observed, so there is nothing to rebind. Calling
        // stop before start detaches the old source before the new one is attached.
        if (this.getHasSubscribers()) {
            this.onStopObserving.invoke(this);
            this.onStartObserving.invoke(this);
        }
    }
}
