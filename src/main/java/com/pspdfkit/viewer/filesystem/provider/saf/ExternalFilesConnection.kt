/*
 * Provides a fixed file system connection for external file sources, created and owned by an
 * ExternalFilesProvider. It always reports itself as connected, visible and not user-modifiable,
 * and it always uses the shared SafConnectionParams.INSTANCE as its parameters. Its name is read
 * from a string resource on every access, and assigning a new name is only logged. The icon is
 * loaded from a drawable resource each time it is read, no preview images are produced, and
 * closing completes at once because the connection holds nothing open.
 */
package com.pspdfkit.viewer.filesystem.provider.saf

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.util.Log
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class ExternalFilesConnection(
    val context: Context,
    override val provider: ExternalFilesProvider
) : FileSystemConnection {
  override val hidden: Boolean = false
  /**
   * The identifier is a constant, so every instance reports the same value.
   */
  override val identifier: String = "viewer-saf-filesystem-connection"

  /** The external files doesn't support renaming. */
  override var name: String
    get() = context.getString(com.pspdfkit.viewer.shared.R.string.file_system_connection_external_files)
    set(value) {
      // The value is discarded after logging, and the getter keeps returning the resource string.
      Log.w(LOG_TAG, "Cannot rename external files connection name into $value.")
    }

  override val userModifiable: Boolean = false
  override val parameters: ConnectionParameters = SafConnectionParams.INSTANCE
  /**
   * Observable.just(true) emits true once and then completes, so subscribers never see a
   * disconnect.
   */
  override val connected: Observable<Boolean> = Observable.just(true)

  override val icon: Maybe<Drawable>
    get() {
      // The drawable is loaded again on each read of icon, because nothing caches it.
      val drawable = context.getDrawable(R.drawable.external_file_sources)
      // A missing drawable is mapped to an empty Maybe rather than an error.
      return if (drawable != null) Maybe.just(drawable) else Maybe.empty()
    }

  override fun getRootDirectory(): Single<com.pspdfkit.viewer.filesystem.model.Directory> {
    throw UnsupportedOperationException("not implemented")
  }

  override fun getResource(identifier: ResourceIdentifier): Single<FileSystemResource> {
    return Single.error(UnsupportedOperationException("not implemented"))
  }

  override fun getResource(uri: Uri): Single<FileSystemResource> {
    return Single.error(UnsupportedOperationException("not implemented"))
  }

  override fun getPreviewImage(
      context: Context,
      resource: FileSystemResource,
      thumbnailSize: Point
  ): Maybe<Drawable> {
    // The result is empty for any resource and thumbnail size.
    return Maybe.empty()
  }

  override fun validate(): Completable {
    throw UnsupportedOperationException("not implemented")
  }

  override fun authenticate(
      context: Context,
      fragmentManager: FragmentManager
  ): Completable {
    return Completable.error(UnsupportedOperationException("not implemented"))
  }

  override fun closeConnection(): Completable {
    // Closing completes immediately because no state needs releasing.
    return Completable.complete()
  }

  companion object {
    const val LOG_TAG = "ExternalFilesConnection"
  }
}
