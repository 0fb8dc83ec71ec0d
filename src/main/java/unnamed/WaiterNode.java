package unnamed;

public final class WaiterNode {
    public static final WaiterNode NONE = new WaiterNode(0);

    public volatile Thread thread;
    public volatile WaiterNode next;

    public WaiterNode() {
        // The node records the thread that constructs it.
        FutureCore.atomics.putThread(this, Thread.currentThread());
    }

    // Creates a node that is not bound to any thread
    public WaiterNode(int marker) {}
}
