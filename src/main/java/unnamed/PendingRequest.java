/*
 * Holds a request's payload, its listeners and a callback that starts out null.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingRequest {
    public Object payload;
    public ArrayList listeners;
    public RequestCallback callback = null;
}
