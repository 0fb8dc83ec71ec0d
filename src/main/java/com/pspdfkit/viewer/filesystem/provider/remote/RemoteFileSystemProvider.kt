package com.pspdfkit.viewer.filesystem.provider.remote

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider
import io.reactivex.rxjava3.core.Maybe

/**
 * Base class for a file system provider whose files lie on a [RemoteFileSource]. Each of its
 * connections keeps the remote files in the local context that [remoteLocalContextProvider] makes.
 */
abstract class RemoteFileSystemProvider(
    override val identifier: String,
    val remoteLocalContextProvider: RemoteLocalContextProvider
) : FileSystemProvider {

    /** Icon of the given connection; none unless a provider has one. */
    open fun getIcon(connection: RemoteFileSystemConnection): Maybe<Drawable> = Maybe.empty()

    /** Preview image of a resource of the given connection; none unless a provider makes one. */
    open fun getThumbnail(connection: RemoteFileSystemConnection, context: Context, resource: FileSystemResource, size: Point): Maybe<Drawable> =
        Maybe.empty()
}
