/*
 * Wraps a value in an RxJava Observable kept in the one final field, and answers presence,
 * retrieval, fallback and transformation requests by running operators over that observable. The
 * private constructor is called only by of and empty, and ofNullable picks between them.
 * orElseCall and orElseThrow call isPresent first and reach get only when it is true, so their
 * suppliers run only when no value is held. filter, map and flatMap return new wrappers and leave
 * this one's field as it was.
 */
package com.pspdfkit.utils;

import io.reactivex.Observable;
import io.reactivex.d.g;
import io.reactivex.d.h;
import io.reactivex.d.j;
import io.reactivex.e.b.a_2;
import io.reactivex.e.b.b_2;
import io.reactivex.e.e.d.ap;
import io.reactivex.e.e.d.c_2;
import io.reactivex.p;

import java.util.concurrent.Callable;

public class Optional<T> {

    /**
     * Final and set once in the constructor; getObservable returns this same instance rather than
     * a copy.
     */
    private final Observable<T> observable;

    private Optional(Observable<T> observable) {
        this.observable = observable;
    }

    public static <U> Optional<U> of(U item) {
        // Objects.requireNonNull throws NullPointerException for a null item, so of never builds a
        // wrapper around null.
        return new Optional<>(Observable.a(Objects.requireNonNull(item)));
    }

    public static <U> Optional<U> ofNullable(U item) {
        // Null selects empty; any other value goes through of, so the null check there cannot fail
        // on this path.
        return item == null ? empty() : of(item);
    }

    public static <U> Optional<U> empty() {
        return new Optional<>(Observable.a());
    }

    public boolean isPresent() {
        // Present unless the observable completes without emitting anything.
        j predicate = a_2.d();
        b_2.a(predicate, "predicate is null");
        return !(Boolean) io.reactivex.g.a_2.a(new c_2(observable, predicate)).b();
    }

    public void ifPresent(g<? super T> action) {
        // The action is null-checked only after a value is found, so a null action throws
        // NullPointerException only when a value is present.
        if (isPresent()) {
            observable.b(Objects.requireNonNull(action));
        }
    }

    public T get() {
        return observable.d();
    }

    public T orElse(T other) {
        b_2.a(other, "defaultItem is null");
        Observable<T> fallback = Observable.a(other);
        b_2.a(fallback, "other is null");
        return io.reactivex.g.a_2.a(new ap<>(observable, fallback)).d();
    }

    public T orElseCall(Callable<? extends T> callable) throws Exception {
        // The callable runs only when isPresent is false, and any exception it throws propagates
        // to the caller.
        return isPresent() ? get() : callable.call();
    }

    public <X extends Throwable> T orElseThrow(Callable<? extends X> exceptionSupplier) throws X, Exception {
        if (isPresent()) {
            return get();
        } else {
            // The supplier is called on every absent lookup; if it returns null, throw raises
            // NullPointerException instead.
            throw exceptionSupplier.call();
        }
    }

    public Optional<T> filter(final h<? super T, Boolean> predicate) {
        // The predicate is checked before the observable is touched, so a null predicate fails
        // even on an empty wrapper.
        Objects.requireNonNull(predicate);
        // The chain ends with a null argument and its result goes through ofNullable, so a null
        // outcome becomes an empty wrapper.
        return ofNullable(observable.a(new j<T>() {
            @Override
            public boolean test(T t) throws Exception {
                // The Boolean result is unboxed here, so a predicate that returns null throws
                // NullPointerException.
                return predicate.apply(t);
            }
        }).b((T)null));
    }

    public <U> Optional<U> map(final h<? super T, ? extends U> mapper) {
        Objects.requireNonNull(mapper);
        return observable.b(new h<T, Optional<U>>() {
            @Override
            public Optional<U> apply(T t) throws Exception {
                // A mapper that returns null yields an empty wrapper, not a wrapper holding null.
                return ofNullable(mapper.apply(t));
            }
        }).b(Optional.<U>empty());
    }

    public <U> Optional<U> flatMap(final h<? super T, Optional<U>> mapper) {
        Objects.requireNonNull(mapper);
        return observable.a(new h<T, p<? extends Optional<U>>>() {
            @Override
            public p<? extends Optional<U>> apply(T t) throws Exception {
                // Unlike map, a null Optional from the mapper is rejected here with
                // NullPointerException.
                return Observable.a(Objects.requireNonNull(mapper.apply(t)));
            }
        }).c(Optional.<U>empty()).b();
    }

    public Observable<T> getObservable() {
        return observable;
    }

    public final static class Objects {
        /**
         * Throws a NullPointerException with no message and returns its argument, so calls can be
         * nested inline as in of and ifPresent.
         */
        public static <T> T requireNonNull(T object) {
            if (object == null) {
                throw new NullPointerException();
            }
            return object;
        }
    }
}
