/*
 * Connects an incoming yw3 observer to source and arg in one of four ways chosen by kind. Kinds 0
 * and 1 wrap the observer together with arg and subscribe the wrapper to source. Kind 2 subscribes
 * an na1 to arg. Any other kind maps source through arg and subscribes the observer to the result.
 */
package unnamed;

import java.util.Objects;

public final class ObservableDispatch extends ru3 {

    public final byte kind;

    public final Object source;

    public final Object arg;

    public ObservableDispatch(final Object source, final Object arg, final byte kind) {
        super();
        this.kind   = kind;
        this.source = source;
        this.arg    = arg;
    }

    @Override
    public final void q(final yw3 observer) {
        Object result;
        // kind selects how source and arg are combined for this subscription
        switch (this.kind) {
            case 0: {
                final hj0 completableObserver = new hj0(observer, (qw3) arg);
                // The wrapper is handed to the observer before source is subscribed, so the
                // observer already holds it when source starts calling back.
                observer.b(completableObserver);
                ((dj0) source).subscribe(completableObserver);
                return;
            }
            case 1: {
                final be3 maybeObserver = new be3(observer, (b92) arg);
                observer.b(maybeObserver);
                ((je3) source).b(maybeObserver);
                return;
            }
            case 2: {
                final e35 disposable = new e35();
                observer.b(disposable);
                // The na1 gets this instance, the e35 already given to the observer, and the
                // observer itself, all before it is subscribed to arg.
                final na1 otherObserver = new na1();
                otherObserver.r = this;
                otherObserver.p = disposable;
                otherObserver.q = observer;
                ((tw3) arg).p(otherObserver);
                return;
            }
            default: {
                final qw3 mapped;
                try {
                    // A failure in apply, including the NullPointerException raised for a null
                    // result, goes to ak7.b and then to hl1.b with the observer, and nothing is
                    // subscribed.
                    result = ((b92) arg).apply(source);
                    Objects.requireNonNull(result, "The mapper returned a null ObservableSource");
                    mapped = (qw3) result;
                } catch (Throwable ex) {
                    ak7.b(ex);
                    hl1.b(ex, observer);
                    return;
                }

                // A uk5 result is read directly with get. A null value goes to hl1.a; otherwise a
                // pw3 carrying the value is handed to the observer and run at once. Other results
                // subscribe the observer through p.
                if (mapped instanceof uk5) {
                    try {
                        result = ((uk5) mapped).get();
                    } catch (Throwable ex2) {
                        ak7.b(ex2);
                        hl1.b(ex2, observer);
                        return;
                    }

                    if (result == null) {
                        hl1.a(observer);
                    } else {
                        final pw3 scalar = new pw3(observer, result);
                        observer.b(scalar);
                        scalar.run();
                    }
                } else {
                    ((ru3) mapped).p(observer);
                }
                return;
            }
        }
    }

}
