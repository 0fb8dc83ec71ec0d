package com.pspdfkit.internal.views.page.pageview;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Choreographer;
import androidx.compose.ui.platform.AndroidUiDispatcher;
import java.lang.reflect.Field;
import kotlin.Lazy;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Test infrastructure: after each test Robolectric empties the main looper's queue and the choreographer's
 * callbacks, but Compose's UI dispatcher (one for the main thread, kept from test to test) still counts a
 * dispatch that was pending then as scheduled (a page rendered, or a delay ended, on another thread after the
 * test's last idle): it schedules none again, and no later test of the run gets its Compose work done. Once
 * the main looper is reset, this queue schedules that dispatcher's dispatch again, first thing in the next test.
 */
@Implements(MessageQueue.class)
public class ShadowComposeDispatchingMessageQueue extends ShadowPausedMessageQueue {
    @RealObject private MessageQueue queue;

    @Override
    public void reset() {
        super.reset();
        Looper mainLooper = Looper.getMainLooper();
        if (queue != mainLooper.getQueue() || Looper.myLooper() != mainLooper) return;
        // The main thread's dispatcher, if Compose has made it.
        Lazy<?> main = (Lazy<?>) field(null, "Main$delegate");
        if (!main.isInitialized()) return;
        AndroidUiDispatcher dispatcher = (AndroidUiDispatcher) ((CoroutineContext) main.getValue()).get(ContinuationInterceptor.Key);
        if (!(boolean) field(dispatcher, "scheduledTrampolineDispatch") && !(boolean) field(dispatcher, "scheduledFrameDispatch")) return;
        Object callback = field(dispatcher, "dispatchCallback");
        new Handler(mainLooper).postAtFrontOfQueue(() -> {
            dispatcher.getChoreographer().postFrameCallback((Choreographer.FrameCallback) callback);
            ((Runnable) callback).run();
        });
    }

    private static Object field(AndroidUiDispatcher dispatcher, String name) {
        try {
            Field field = AndroidUiDispatcher.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(dispatcher);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
