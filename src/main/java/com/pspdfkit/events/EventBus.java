package com.pspdfkit.events;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.d.j;
import io.reactivex.g_2;
import io.reactivex.h.b_2;
import io.reactivex.h.c_2;

/**
 * An event bus implementation used to communicate between fragments, activities
 * and other parts of the application.
 *
 * Events are distinguished based on their class and if an event class implements another
 * event class then event listeners for the superclass will receive the subclass events.
 */
public class EventBus {

    /**
     * This one subject backs every observable the class returns.
     */
    private final b_2<Events.Event> subject;

    /** Constructs an event bus to communicate events between various components of PSPDFKit. */
    public EventBus() {
        subject = c_2.<Events.Event>g().j();
    }

    /**
     * Sends an event out on the event bus.
     */
    public void post(Events.Event event) {
        // The event's description is computed but not used.
        (new Object[1])[0] = event.toString();
        // toString runs first, so a null event throws NullPointerException and is never delivered.
        subject.onNext(event);
    }

    /**
     * Returns an observable that you can use to subscribe to events on the event bus.
     * These will be called on the caller's Thread.
     */
    public g_2<Events.Event> events() {
        return subject;
    }

    /**
     * Returns an observable that you can use to subscribe to events on the event bus.
     * These will be called on the main Thread.
     */
    public g_2<Events.Event> eventsMainThread() {
        return subject.d().a(AndroidSchedulers.a());
    }

    /**
     * Returns an observable that you can use to subscribe to events on the event bus.
     * These will be called on the caller's Thread.
     * Only events that are either the same or subclasses of the provided event type
     * will be received.
     */
    public <T extends Events.Event> g_2<T> eventsWithType(final Class<T> eventType) {
        return subject.a(new j<Events.Event>() {
            @Override
            public boolean test(Events.Event event) throws Exception {
                // isInstance also accepts subclasses of eventType and returns false for null.
                return eventType.isInstance(event);
            }
        }).a(eventType).d();
    }

    /**
     * Returns an observable that you can use to subscribe to events on the event bus.
     * These will be called on the main Thread.
     * Only events that are either the same or subclasses of the provided event type
     * will be received.
     */
    public <T extends Events.Event> g_2<T> eventsWithTypeMainThread(final Class<T> eventType) {
        return subject.a(new j<Events.Event>() {
            @Override
            public boolean test(Events.Event event) {
                // The type test is the same as in eventsWithType. Only the trailing scheduler step
                // differs.
                return eventType.isInstance(event);
            }
        }).a(eventType).d().a(AndroidSchedulers.a());
    }

    /**
     * Clears all subscriptions from the event bus.
     */
    public void clearSubscriptions() {
        // This completes the subject shared by all returned observables, so it reaches every
        // subscriber of this bus, not just the caller's.
        subject.onComplete();
    }

}
