/*
 * Adapts CallbackDelegate to Callback by passing both handle arguments to accept, unchanged and in
 * order.
 */
package unnamed;

public final class ForwardingCallback implements Callback {
    public final CallbackDelegate delegate;

    public ForwardingCallback(final CallbackDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void handle(final Value maxZoom, final int tilt) {
        this.delegate.accept(maxZoom, tilt);
    }
}
