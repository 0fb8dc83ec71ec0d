/*
 * Wraps another KeyListener and lets TextDeletion.handleDelete try the delete and forward-delete
 * keys first. When it handles one, the meta key state is adjusted and the key is consumed. Every
 * other key, and any delete it declines, goes to the wrapped listener, which also gets every other
 * callback unchanged.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class DelegatingKeyListener implements KeyListener {
    public final KeyListener delegate;

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int i) {
        this.delegate.clearMetaKeyState(view, editable, i);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    public DelegatingKeyListener(KeyListener keyListener) {
        this.delegate = keyListener;
    }

    /**
     * Delete (67) is passed to handleDelete with false and forward delete (112) with true. Any
     * other key code skips handleDelete and goes straight to the delegate.
     */
    @Override
    public final boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
        // 67 is KEYCODE_DEL, 112 is KEYCODE_FORWARD_DEL
        if (i != 67 ? i != 112 ? false : TextDeletion.handleDelete(editable, keyEvent, true) : TextDeletion.handleDelete(editable, keyEvent, false)) {
            // Updates the meta key state in the editable after the consumed key press, because the
            // delegate never sees this key to do it.
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            return true;
        }
        // Reached for keys other than the two delete codes, and for delete keys that handleDelete
        // returned false for.
        if (this.delegate.onKeyDown(view, editable, i, keyEvent)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, i, keyEvent);
    }
}
