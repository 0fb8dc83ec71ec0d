/*
 * Background task bound to one FirebaseMessaging instance, with the kind byte picking one of two
 * jobs. Kind 0 checks two conditions and then, holding the instance's monitor, calls g(0L) only
 * while k is false. Any other kind first syncs the proxy_retention preference with the current
 * state of f() on API 29 and later, then calls e() when f() holds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public final class FirebaseMessagingTask implements Runnable {
    public final byte kind;
    public final FirebaseMessaging messaging;

    public FirebaseMessagingTask(FirebaseMessaging firebaseMessaging, byte b) {
        this.kind = b;
        this.messaging = firebaseMessaging;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        FirebaseMessaging firebaseMessaging = this.messaging;
        switch (b) {
            case 0:
                if (firebaseMessaging.f.f() && firebaseMessaging.h(firebaseMessaging.d())) {
                    // Holding the instance lock makes the read of k and the call to g happen as
                    // one step.
                    synchronized (firebaseMessaging) {
                        if (!firebaseMessaging.k) {
                            firebaseMessaging.g(0L);
                        }
                    }
                }
                return;
            default:
                Context context = firebaseMessaging.b;
                Preconditions.checkNotNull(context);
                RpcClient rpcClient = firebaseMessaging.c;
                boolean enabled = firebaseMessaging.f();
                if (Build.VERSION.SDK_INT >= 29) {
                    SharedPreferences preferences = ProxyPreferences.get(context);
                    // A request is sent only when the stored value is missing or differs from the
                    // current state of f(), so repeated runs with no change send nothing.
                    if (!preferences.contains("proxy_retention")
                            || preferences.getBoolean("proxy_retention", false) != enabled) {
                        RpcChannel rpc = (RpcChannel) rpcClient.rpc;
                        PendingTask task;
                        // Older service versions get an already-failed task with
                        // SERVICE_NOT_AVAILABLE, so the listener below still runs.
                        if (rpc.metadata.getGmsVersion() >= 241100000) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("proxy_retention", enabled);
                            MessengerClient client = MessengerClient.forContext(rpc.context);
                            int requestId;
                            synchronized (client) {
                                // The request id is taken and incremented under the client's lock,
                                // so concurrent senders never share an id.
                                requestId = client.nextRequestId++;
                            }
                            task = client.send(new OneWayMessage(requestId, 4, bundle, (byte) 0));
                        } else {
                            task = TaskFactory.failed(new IOException("SERVICE_NOT_AVAILABLE"));
                        }
                        task.addListener(new SyncExecutor((byte) 2), new RetentionUpdateListener(context, enabled));
                    }
                }
                if (firebaseMessaging.f()) {
                    firebaseMessaging.e();
                }
                return;
        }
    }
}
