/*
 * Passes lifecycle changes on to the callback. Attach hands over the adapter built in the
 * constructor and detach hands over null, so the callback can tell the two states apart.
 */
package unnamed;

public final class AttachDetachListener extends LifecycleBase {

    public CallbackFunction callback;
    public final MultiFunctionAdapter attachAction;

    @Override
    public final void onAttach() {
        callback.invoke(attachAction);
    }

    @Override
    public final void onDetach() {
        callback.invoke(null);
    }

    public AttachDetachListener(CallbackFunction scope) {
        this.callback = scope;
        this.attachAction = new MultiFunctionAdapter(this, (byte) 20);
    }
}
