/*
 * The meaning of target and payload depends on which interface method runs. attach expects an
 * Executor and a NoArgFunction, and onCreateNewPage expects a ViewerActivity and an ArrayList. Any
 * other pairing fails with ClassCastException.
 */
package unnamed;

import com.pspdfkit.document.editor.page.NewPageFactory;
import com.pspdfkit.viewer.ui.activity.ViewerActivity;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NewPageCreator implements NewPageFactory, CompleterAttacher {
    public final Object target;
    public final Object payload;

    public NewPageCreator(Object obj, Object callback) {
        this.target = obj;
        this.payload = callback;
    }

    @Override
    public Object attach(CompletionListener completionListener) {
        Executor executor = (Executor) this.target;
        NoArgFunction task = (NoArgFunction) this.payload;
        // The flag starts false and is shared by the listener and the queued task. The listener
        // goes on the completer's future, run via SameThreadExecutor.INSTANCE, before the task is
        // queued. When the future is null no listener is added.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        FlagSetterRunnable cancelFlagSetter = new FlagSetterRunnable(cancelled, (byte) 1);
        ListenableTask cancellable = completionListener.future;
        if (cancellable != null) {
            cancellable.addListener(cancelFlagSetter, SameThreadExecutor.INSTANCE);
        }
        executor.execute(new CompleterTask(cancelled, completionListener, task, (byte) 1));
        return UnitValue.INSTANCE;
    }

    @Override
    public void onCreateNewPage(NewPageFactory.OnNewPageReadyListener listener) {
        ViewerActivity.s((ViewerActivity) this.target, (ArrayList) this.payload, listener);
    }
}
