/*
 * Finds a store's connection by identifier. The connection list is flattened into a stream and
 * filtered with a be4 whose test passes yq2.f the connection's identifier and the argument. The
 * filtered stream is wrapped in an mk0, which is returned as the i95.
 */
package com.pspdfkit.viewer.filesystem.connection.store;

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.shared.utils.RxHelpersKt;

import unnamed.be4;
import unnamed.i95;
import unnamed.mk0;
import unnamed.uv3;
import unnamed.yq2;

public final class HelpersKt {

    public static final i95 getConnectionWithIdentifier(FileSystemConnectionStore $this$getConnectionWithIdentifier, String identifier) {
        identifier.getClass();
        uv3 matchingConnections = RxHelpersKt.flattenAsObservable($this$getConnectionWithIdentifier.getConnections()).e((be4) (new be4() {
            @Override
            public boolean test(Object it) {
                FileSystemConnection connection = (FileSystemConnection) it;
                connection.getClass();
                return yq2.f(connection.getIdentifier(), identifier);
            }
        }));
        return new mk0(matchingConnections, (byte) 2);
    }
}
