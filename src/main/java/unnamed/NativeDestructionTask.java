package unnamed;

import com.pspdfkit.internal.jni.DjinniNativeDestructionQueue;

/** The body of the Djinni destruction thread: it drains the destruction queue. */
public final class NativeDestructionTask implements Runnable {
    private final byte kind;

    public NativeDestructionTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        DjinniNativeDestructionQueue.drainQueue();
    }
}
