/*
 * Builds a RemoteLocalContext for each file source and connection, combining them with the Android
 * Context and Koin container that this provider holds.
 */
package com.pspdfkit.viewer.filesystem.provider.remote

import android.content.Context
import org.koin.core.Koin

class RemoteLocalContextProviderImpl(val context: Context, private val koin: Koin) : RemoteLocalContextProvider {
    override fun getLocalContext(fileSource: RemoteFileSource,
        connection: RemoteFileSystemConnection): RemoteLocalContext {
        // A new instance is built on every call.
        return RemoteLocalContextImpl(
                context = context,
                remoteFileSource = fileSource,
                connection = connection,
                koin = koin
        )
    }
}
