/*
 * A Binder interface whose methods mostly take the client's info. They report client lifecycle
 * events, submit requests with a callback, store and query entries, log or encode event records,
 * and read status, connection id and path. Methods that return data declare RemoteException
 * because the call may cross processes.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface RemoteFileService extends IInterface {
    /**
     * The result comes back through the callback, not as a return value.
     */
    void submitRequest(ClientInfo client, RequestParams params, ResponseCallback callback);

    void notifyClientUpdated(ClientInfo client);

    void notifyClientStarted(ClientInfo client);

    void notifyClientStopped(ClientInfo client);

    void setValueEntry(ValueEntry entry, ClientInfo client);

    List queryEntries(String first, String second, String third, boolean flag) throws RemoteException;

    void notifyClientReset(ClientInfo client);

    List queryEntriesForClient(String first, String second, boolean flag, ClientInfo client) throws RemoteException;

    void logEventRecord(EventRecord record, ClientInfo client);

    void applyBundle(Bundle bundle, ClientInfo client);

    void notifyClientRefreshed(ClientInfo client);

    /**
     * Unlike most methods here, this one takes no client info, only a long and three strings.
     */
    void updateSession(long timestamp, String first, String second, String third);

    byte[] encodeEventRecord(String key, EventRecord record) throws RemoteException;

    List getChildObjects(
            String first,
            String second,
            String third
    ) throws RemoteException;

    void notifyClientResumed(ClientInfo client);

    String getConnectionId(ClientInfo client) throws RemoteException;

    /**
     * The path is delivered through the callback rather than returned.
     */
    void getPath(ClientInfo client, Bundle bundle, PathCallback callback);

    List queryPendingEntries(String first, String second, ClientInfo client) throws RemoteException;

    ClientStatus getClientStatus(ClientInfo client) throws RemoteException;

    void addPendingEntry(PendingEntry entry, ClientInfo client);

    void notifyClientPaused(ClientInfo client);

    void applyOptions(ClientInfo client, OptionSet options);
}
