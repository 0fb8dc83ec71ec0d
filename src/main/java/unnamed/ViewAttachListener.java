/*
 * One attach-state listener serves three uses chosen by type. Type 0 moves a fragment to its
 * expected state and runs completeAll on its container's EffectsController. Type 1 inserts a view
 * at index 0 of a ViewGroup. Type 2 binds a lifecycle once the view tree has an owner. Types 1 and
 * 2 unregister themselves after success; type 0 runs on every attach.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    public final byte type;
    public final Object view;
    public final Object data;

    public ViewAttachListener(byte type, View view, Object data) {
        this.type = type;
        this.view = view;
        this.data = data;
    }

    /**
     * Stores the state holder in view and the helper in data, the slots that case 0 casts back.
     */
    public ViewAttachListener(FragmentAttachHelper data, FragmentStateHolder view) {
        type = 0;
        this.data = data;
        this.view = view;
    }

    private final void onAttachedCleanup(View view) {}

    private final void onDetachedCleanup(View view) {}

    private final void onAttachCleanup(View view) {}

    @Override
    public final void onViewAttachedToWindow(View attachedView) {
        byte type = this.type;
        Object data = this.data;
        Object view = this.view;
        switch (type) {
            case 0:
                {
                    FragmentStateHolder owner = (FragmentStateHolder) view;
                    ViewFragment fragment = owner.fragment;
                    // The fragment reaches its expected state before the effects controller for
                    // its view's parent container runs completeAll.
                    owner.moveToExpectedState();
                    EffectsController.forContainer((ViewGroup) fragment.mView.getParent(), ((FragmentAttachHelper) data).controllerFactory).completeAll();
                    return;
                }
            case 1:
                ((ViewGroup) view).addView((InsertedView) data, 0);
                attachedView.removeOnAttachStateChangeListener(this);
                return;
            case 2:
                {
                    HostView host = (HostView) view;
                    LifecycleOwner owner = EnumEntriesFactory.findLifecycleOwner(host);
                    // Without a lifecycle owner, the failure is reported and the listener stays
                    // registered. With one, the binding is stored in the ZoomState and the
                    // listener removes itself.
                    if (owner != null) {
                        ((ZoomState) data).binding = LifecycleBinding.bind(host, owner.getLifecycle());
                        host.removeOnAttachStateChangeListener(this);
                    } else {
                        Diagnostics.report("View tree for " + host + " has no ViewTreeLifecycleOwner");
                        AnnotationErrorLogger.fail();
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View attachedView) {
        byte type = this.type;
        Object data = this.data;
        Object view = this.view;
        // On detach, types 0 and 2 do nothing and type 1 repeats its attach action. Any other code
        // unregisters and calls onDetached, then falls through into case 2's return.
        switch (type) {
            case 0:
                break;
            case 1:
                ((ViewGroup) view).addView((InsertedView) data, 0);
                attachedView.removeOnAttachStateChangeListener(this);
                break;
            default:
                ((View) view).removeOnAttachStateChangeListener(this);
                ((DetachCallback) data).onDetached();
            case 2:
                return;
        }
    }
}
