/*
 * When run, attaches open, error and close listeners to the first transport and close and
 * upgrading listeners to the socket. Only index 0 of transports is used, so an empty array throws
 * ArrayIndexOutOfBoundsException at run time.
 */
package unnamed;

public final class SocketEventRegistrar implements Runnable {
    public final SocketTransport[] transports;
    public final OpenListener openListener;
    public final ErrorListener errorListener;
    public final CloseListener closeListener;
    public final EngineSocket socket;
    public final CloseListener socketCloseListener;
    public final UpgradeListener upgradingListener;

    public SocketEventRegistrar(SocketTransport[] transports, OpenListener openListener, ErrorListener errorListener, CloseListener closeListener, EngineSocket socket, CloseListener socketCloseListener, UpgradeListener upgradingListener) {
        this.transports = transports;
        this.openListener = openListener;
        this.errorListener = errorListener;
        this.closeListener = closeListener;
        this.socket = socket;
        this.socketCloseListener = socketCloseListener;
        this.upgradingListener = upgradingListener;
    }

    @Override
    public final void run() {
        // The array is read at run time, so whatever transport sits in slot 0 when run executes is
        // the one subscribed.
        SocketTransport[] transports = this.transports;
        transports[0].on("open", this.openListener);
        transports[0].on("error", this.errorListener);
        transports[0].on("close", this.closeListener);
        CloseListener socketCloseListener = this.socketCloseListener;
        EventHub socket = this.socket;
        socket.on("close", socketCloseListener);
        socket.on("upgrading", this.upgradingListener);
    }
}
