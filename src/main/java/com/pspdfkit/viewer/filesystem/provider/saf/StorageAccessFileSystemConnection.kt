/*
 * Represents a Storage Access Framework connection that belongs to the
 * StorageAccessFileSystemProvider that created it and carries a mutable display name. Its
 * identifier, parameters and flags are fixed, so every instance looks the same apart from its
 * name.
 */
package com.pspdfkit.viewer.filesystem.provider.saf

import android.content.Context
import android.support.v4.app.aa

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier

import rx.Completable
import rx.i_2

/**
 * Connection to Storage Access Framework.
 */
class StorageAccessFileSystemConnection(override val provider: StorageAccessFileSystemProvider, override var name: String) : FileSystemConnection {

    /**
     * Constant, so every instance reports the same identifier whatever name it was given.
     */
    override val identifier = "viewer-saf-filesystem-connection"
    /**
     * This is the same shared value the provider returns from decodeConnectionParameters, so
     * created and decoded connections carry identical parameters.
     */
    override val parameters: ConnectionParameters = SAF_CONNECTION_PARAMS
    override val userModifiable = false
    override val hidden = false

    override val rootDirectory: i_2<out Directory>
        get() = throw UnsupportedOperationException("not implemented")
    override fun validate(): Completable = throw UnsupportedOperationException("not implemented")
    override fun getResource(resourceIdentifier: ResourceIdentifier): i_2<out FileSystemResource> = throw UnsupportedOperationException("not implemented")
    override fun authenticate(context: Context, fragmentManager: aa): Completable = throw UnsupportedOperationException("not implemented")
}
