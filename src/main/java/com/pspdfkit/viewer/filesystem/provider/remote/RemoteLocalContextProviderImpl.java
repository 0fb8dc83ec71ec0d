/*
 * Each getLocalContext call creates a new RemoteLocalContextImpl. It receives the Android context
 * and Koin container held since construction, together with the given file source and connection.
 */
package com.pspdfkit.viewer.filesystem.provider.remote;

import android.content.Context;

import unnamed.KoinContainer;

public final class RemoteLocalContextProviderImpl implements RemoteLocalContextProvider {
    private final Context context;
    private final KoinContainer koin;

    public RemoteLocalContextProviderImpl(Context context, KoinContainer koin) {
        this.context = context;
        this.koin = koin;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public RemoteLocalContext getLocalContext(RemoteFileSource fileSource, RemoteFileSystemConnection remoteFileSystemConnection) {
        return new RemoteLocalContextImpl(this.context, fileSource, remoteFileSystemConnection, this.koin);
    }
}
