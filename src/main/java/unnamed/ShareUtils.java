/*
 * Static helpers for three unrelated jobs. One registers an Android Context as a dependency module
 * in a configuration. One claims a reusable task object from a future node with compare-and-swap.
 * One copies a share intent's text and URIs into its ClipData.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import sun.misc.Unsafe;

public abstract class ShareUtils {
    public static final LambdaHolder COMPOSABLE_LAMBDA = new LambdaHolder(-1759434350, false, new ContentLambda((byte) 19));

    public static final void initAndroidContext(Context context, ConfigBuilder configBuilder) {
        ConfigHolder configHolder = configBuilder.holder;
        LogLevel level = (LogLevel) configHolder.logger.level;
        LogLevel logLevel = LogLevel.INFO;
        // Logs only when the configured level orders at or below INFO.
        if (level.compareTo(logLevel) <= 0) {
            Logger logger = configHolder.logger;
            logger.log(logLevel, "[init] declare Android Context");
        }
        // The kind-5 initializer binds the context into a fresh module, which is then loaded as a
        // one-module list.
        ContextInitializer contextInitializer = new ContextInitializer(context, (byte) 5);
        DependencyModule module = new DependencyModule();
        contextInitializer.invoke(module);
        ConfigHolder.loadModules(configHolder, ListBuilders.listOf(module));
    }

    // Claims the task parked in the node for reuse and resets it, or creates a fresh one.
    public static final IState tryCompleteFuture(Resumable resumable) {
        // Anything other than a FutureNode gets a new task in mode 1 without touching shared
        // state.
        if (!(resumable instanceof FutureNode)) {
            return new IState(1, resumable);
        }
        FutureNode futureNode = (FutureNode) resumable;
        long valueOffset = FutureNode.valueOffset;
        Unsafe unsafe;
        IState reused;
        IState claimed;
        outer:
        while (true) {
            unsafe = UnsafeAccess.unsafe;
            Object current = unsafe.getObjectVolatile(futureNode, valueOffset);
            reused = null;
            StateToken claimedToken = ReuseStates.CLAIMED;
            // An empty field is set straight to CLAIMED, and no task is reused.
            if (current == null) {
                unsafe.putObjectVolatile(futureNode, valueOffset, claimedToken);
                claimed = null;
                break;
            }
            if (current instanceof IState) {
                do {
                    unsafe = UnsafeAccess.unsafe;
                    // The CAS is retried while the field still holds the same task; if another
                    // thread changed it, the outer loop reads again. CLAIMED or a Throwable also
                    // makes the loop read again, and any other value is reported as inconsistent.
                    if (unsafe.compareAndSwapObject(futureNode, FutureNode.valueOffset, current, claimedToken)) {
                        claimed = (IState) current;
                        break outer;
                    }
                } while (unsafe.getObjectVolatile(futureNode, valueOffset) == current);
                continue;
            }
            if (current != claimedToken && !(current instanceof Throwable)) {
                Checks.reportInconsistent(current, "Inconsistent state ");
                return null;
            }
        }
        if (claimed != null) {
            long stateOffset = IState.stateOffset;
            Object state = unsafe.getObjectVolatile(claimed, stateOffset);
            // A task whose state is completed with a token is detached instead of reused, falling
            // through to a new task in mode 2. Otherwise its decision and state fields are reset
            // so it can run again.
            if (state instanceof CompletedState && ((CompletedState) state).token != null) {
                claimed.detach();
            } else {
                unsafe.putIntVolatile(claimed, IState.decisionOffset, 536870911);
                unsafe.putObjectVolatile(claimed, stateOffset, StateMarkers.ACTIVE);
                reused = claimed;
            }
            if (reused != null) {
                return reused;
            }
        }
        return new IState(2, resumable);
    }

    public static void attachClipData(Intent intent, ArrayList arrayList) {
        CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.TEXT");
        String stringExtra = intent.getStringExtra("android.intent.extra.HTML_TEXT");
        // The list must hold at least one URI. The first item carries the text and HTML extras
        // with the first URI, each further URI becomes its own item, and the clip uses the
        // intent's MIME type.
        ClipData clipData = new ClipData(null, new String[]{intent.getType()}, new ClipData.Item(charSequenceExtra, stringExtra, null, (Uri) arrayList.get(0)));
        int size = arrayList.size();
        for (int i = 1; i < size; i++) {
            clipData.addItem(new ClipData.Item((Uri) arrayList.get(i)));
        }
        intent.setClipData(clipData);
        intent.addFlags(1);
    }
}
