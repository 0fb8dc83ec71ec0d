package com.pspdfkit.viewer.filesystem.connection

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * A connection to one file system. The Kotlin form of FileSystemConnection.java, whose
 * implementers override its members as properties. Stores find, rename and replace connections
 * by identifier, not by instance.
 */
interface FileSystemConnection {
    /** Provider that provides this connection. */
    val provider: FileSystemProvider

    /** Connection name; the in-memory store renames its stored instance with the same identifier. */
    var name: String

    /** Connection's main parameters used for its creation. */
    val parameters: ConnectionParameters

    /** Reference to the root directory of the connected file system. */
    fun getRootDirectory(): Single<out Directory>

    /** Icon representing this connection. */
    val icon: Maybe<Drawable>

    /** True when this connection should be hidden. */
    val hidden: Boolean

    /** Preview image of the given resource, at the desired size. */
    fun getPreviewImage(context: Context, resource: FileSystemResource, size: Point): Maybe<Drawable>

    /** True when the user may want to modify the connection manually. */
    val userModifiable: Boolean

    /** The resource with the given uri, if such a resource exists. */
    fun getResource(uri: Uri): Single<out FileSystemResource>

    /** The resource with the given identifier, if such a resource exists. */
    fun getResource(identifier: ResourceIdentifier): Single<out FileSystemResource>

    /** Full connection validation, possibly with user interaction through the fragment manager. */
    fun authenticate(context: Context, fragmentManager: FragmentManager): Completable

    /** Additional non-interactive validation. */
    fun validate(): Completable

    /** The current connection state. */
    val connected: Observable<Boolean>

    /** Unique connection identifier. */
    val identifier: String

    /** Closes the connection and releases all connection related resources. */
    fun closeConnection(): Completable
}
